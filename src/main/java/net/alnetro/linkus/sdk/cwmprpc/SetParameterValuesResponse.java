/*
 * An empty answer to SetParameterValues whose toString is always the same self-closing element.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/** &lt;SetParameterValuesResponse/&gt; */
public class SetParameterValuesResponse {

	@Override
	public String toString() {
		return "<SetParameterValuesResponse/>";
	}
}
