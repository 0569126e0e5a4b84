/*
 * Holds the name-to-value answer of a GetParameterValues request and looks values up by name.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;

/** &lt;GetParameterValuesResponse&gt;&lt;Parameter name="key"&gt;value&lt;/Parameter&gt;...&lt;/GetParameterValuesResponse&gt; */
public class GetParameterValuesResponse {

	public HashMap<String, String> parameterList;

	public String getParameter(String key) {
		// Gives null both when the map was never set and when the name is absent.
		return parameterList == null ? null : parameterList.get(key);
	}

	@Override
	public String toString() {
		return CwmprpcIQ.toXML("GetParameterValuesResponse", parameterList);
	}
}
