/*
 * Holds the two values of a DataTransferReq request and writes them as one self-closing XML
 * element.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import org.jivesoftware.smack.util.StringUtils;

/** &lt;DataTransferReq LangType="1" FileType="..."/&gt; */
public class DataTransferReq {

	public int langType;
	public String fileType;

	public void putParamter(int langType, String fileType) {
		this.langType = langType;
		this.fileType = fileType;
	}

	@Override
	public String toString() {
		// LangType is always written, while FileType is added only when it is non-null,
		// XML-escaped.
		return "<DataTransferReq LangType=\"" + langType + "\""
				+ (fileType == null ? "" : " FileType=\"" + StringUtils.escapeForXML(fileType) + "\"") + "/>";
	}
}
