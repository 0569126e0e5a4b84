/*
 * An empty answer to a DataTransferReq, whose toString always gives the same self-closing element.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/** &lt;DataTransferResponse/&gt; */
public class DataTransferResponse {

	@Override
	public String toString() {
		return "<DataTransferResponse/>";
	}
}
