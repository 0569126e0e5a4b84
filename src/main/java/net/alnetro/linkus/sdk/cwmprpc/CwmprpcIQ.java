/*
 * Holds one cwmprpc message as optional parts in public fields, filled by CwmprpcIQProvider when
 * parsing or by callers before sending. getChildElementXML writes the non-null parts inside the
 * cwmprpc element, or returns a raw element string if one was given. The read methods turn a
 * device Fault into a LinkusException before handing back a response part.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;
import java.util.Map;

import net.alnetro.linkus.sdk.LinkusException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A device RPC (cwmprpc) IQ. Its child element is
 * &lt;cwmprpc xmlns="urn:cwmprpc"&gt; holding one or more of the parts below, or a Fault
 * (&lt;Fault code="..."&gt;text&lt;/Fault&gt;) from the device. The same element is the payload on the LAN.
 */
public class CwmprpcIQ extends IQ {

	public static final String ELEMENT = "cwmprpc";
	public static final String NAMESPACE = "urn:cwmprpc";

	/**
	 * Each part is optional; unset parts are left out of the XML.
	 */
	public GetParameterValues getParameterValues;
	public GetParameterValuesResponse getParameterValuesResponse;
	public SetParameterValues setParameterValues;
	public SetParameterValuesResponse setParameterValuesResponse;
	public Download download;
	public DownloadResponse downloadResponse;
	public Reboot reboot;
	public RebootResponse rebootResponse;
	public FactoryReset factoryReset;
	public FactoryResetResponse factoryResetResponse;
	public DataTransferReq dataTransferReq;
	public DataTransferResponse dataTransferResponse;
	public Inform inform;
	/** Set when the device answered with a Fault. */
	public String faultCode;
	/**
	 * Fault text, written as empty when null.
	 */
	public String faultString;

	/**
	 * When set, replaces all parts and any fault in the XML.
	 */
	private String cwmprpcQueryStr;

	public CwmprpcIQ() {
	}

	/** Raw cwmprpc element (from a device page) sent instead of the parts. */
	public void setCwmprpcQueryStr(String cwmprpcQueryStr) {
		this.cwmprpcQueryStr = cwmprpcQueryStr;
	}

	public GetParameterValuesResponse readGetParameterValuesResponse() throws LinkusException {
		// Any fault, even one with an empty code, is thrown as -1010 with the fault text.
		if (faultCode != null) {
			throw new LinkusException(-1010, faultString);
		}
		// May be null when the device sent neither a fault nor this response.
		return getParameterValuesResponse;
	}

	public HashMap<String, String> readGetParameterValuesResponseParameters() throws LinkusException {
		GetParameterValuesResponse response = readGetParameterValuesResponse();
		if (response == null || response.parameterList == null) {
			throw new LinkusException(-1010, "no GetParameterValuesResponse");
		}
		// A copy, so callers can change it without touching the IQ.
		return new HashMap<String, String>(response.parameterList);
	}

	public SetParameterValuesResponse readSetParameterValuesResponse() throws LinkusException {
		if (faultCode != null) {
			throw new LinkusException(-1011, faultString);
		}
		// Unlike the get reader, a missing response is an error here.
		if (setParameterValuesResponse == null) {
			throw new LinkusException(-1011, "no SetParameterValuesResponse");
		}
		return setParameterValuesResponse;
	}

	@Override
	public String getChildElementXML() {
		if (cwmprpcQueryStr != null) {
			return cwmprpcQueryStr;
		}
		StringBuilder out = new StringBuilder("<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">");
		// Parts are written in this fixed order, each through its own toString, whatever order
		// they were set in.
		Object[] parts = { getParameterValues, getParameterValuesResponse, setParameterValues, setParameterValuesResponse,
				download, downloadResponse, reboot, rebootResponse, factoryReset, factoryResetResponse, dataTransferReq,
				dataTransferResponse, inform };
		for (Object part : parts) {
			if (part != null) {
				out.append(part.toString());
			}
		}
		if (faultCode != null) {
			out.append("<Fault code=\"").append(StringUtils.escapeForXML(faultCode)).append("\">")
					.append(StringUtils.escapeForXML(faultString == null ? "" : faultString)).append("</Fault>");
		}
		return out.append("</" + ELEMENT + ">").toString();
	}

	/** &lt;name&gt;&lt;Parameter name="key"&gt;value&lt;/Parameter&gt;...&lt;/name&gt; */
	static String toXML(String name, Map<String, ?> parameters) {
		// Name X and {a=1} give <X><Parameter name="a">1</Parameter></X>. A null map gives
		// <X></X>, and a null value gives an empty Parameter. Keys and values are XML-escaped.
		StringBuilder out = new StringBuilder("<").append(name).append('>');
		if (parameters != null) {
			for (Map.Entry<String, ?> entry : parameters.entrySet()) {
				out.append("<Parameter name=\"").append(StringUtils.escapeForXML(entry.getKey())).append("\">");
				if (entry.getValue() != null) {
					out.append(StringUtils.escapeForXML(String.valueOf(entry.getValue())));
				}
				out.append("</Parameter>");
			}
		}
		return out.append("</").append(name).append('>').toString();
	}
}
