package net.alnetro.linkus.sdk.cwmprpc;

/** &lt;SetParameterValuesResponse status="0"/&gt; */
public class SetParameterValuesResponse {

	public int status;

	@Override
	public String toString() {
		return "<SetParameterValuesResponse status=\"" + status + "\"/>";
	}
}
