/*
 * Collects name-value pairs to set on a device and writes them through CwmprpcIQ.toXML.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;

/** &lt;SetParameterValues&gt;&lt;Parameter name="key"&gt;value&lt;/Parameter&gt;...&lt;/SetParameterValues&gt; */
public class SetParameterValues {

	/**
	 * This is a HashMap, so the written order of the parameters need not match the order of the
	 * putParamter calls.
	 */
	public HashMap<String, Object> parameterList = new HashMap<String, Object>();

	public void putParamter(String key, Object value) {
		parameterList.put(key, value);
	}

	@Override
	public String toString() {
		return CwmprpcIQ.toXML("SetParameterValues", parameterList);
	}
}
