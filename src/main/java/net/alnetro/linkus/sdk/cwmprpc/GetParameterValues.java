/*
 * Lists the parameter names to ask for, written by CwmprpcIQ.toXML in the order they were added.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.LinkedHashMap;

/** &lt;GetParameterValues&gt;&lt;Parameter name="key"/&gt;...&lt;/GetParameterValues&gt; */
public class GetParameterValues {

	public LinkedHashMap<String, String> parameterList = new LinkedHashMap<String, String>();

	public void addParamter(String key) {
		// Names go in with null values, and adding a name twice keeps one entry.
		parameterList.put(key, null);
	}

	@Override
	public String toString() {
		return CwmprpcIQ.toXML("GetParameterValues", parameterList);
	}
}
