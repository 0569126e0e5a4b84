/*
 * Collects the named parameters of a Download request and writes them through CwmprpcIQ.toXML.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.LinkedHashMap;

/** &lt;Download&gt;&lt;Parameter name="URL"&gt;...&lt;/Parameter&gt;...&lt;/Download&gt; (URL, FileType, Username, Password, MD5, Size, SURL, SMD5, SSize) */
public class Download {

	public LinkedHashMap<String, String> infoList = new LinkedHashMap<String, String>();

	/**
	 * Putting a key again replaces its value but keeps its first position, because LinkedHashMap
	 * keeps insertion order.
	 */
	public void addInfo(String key, String value) {
		infoList.put(key, value);
	}

	@Override
	public String toString() {
		return CwmprpcIQ.toXML("Download", infoList);
	}
}
