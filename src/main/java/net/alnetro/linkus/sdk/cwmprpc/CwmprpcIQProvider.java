/*
 * Builds a CwmprpcIQ from a parsed XmlElement tree. The Smack entry point parses from the stream,
 * and the String entry point parses LAN text and screens out other roots. toIQ walks the root's
 * children, filling the matching IQ field for each known part name. Small helpers read the
 * parameter lists, integer attributes and the Inform alarm.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.alnetro.linkus.sdk.LinkusException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.XmlElement;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the cwmprpc element of an IQ (registered as the IQ provider of cwmprpc/urn:cwmprpc) or of a LAN
 * message.
 */
public class CwmprpcIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		return toIQ(XmlElement.parse(parser));
	}

	/** The IQ of a cwmprpc element, or null when the text holds another element. */
	public CwmprpcIQ parseIQ(String xml) throws LinkusException {
		try {
			XmlElement root = XmlElement.parse(xml);
			// Any failure, including a bad number in an attribute, becomes LinkusException -1003;
			// a root of another name gives null, not an error.
			return CwmprpcIQ.ELEMENT.equals(root.name) ? toIQ(root) : null;
		} catch (Exception e) {
			throw new LinkusException(-1003, e);
		}
	}

	private static <M extends Map<String, String>> M parameters(XmlElement element, M map) {
		// Each Parameter child's name attribute becomes a key and its text the value, and a
		// repeated name keeps the last value. The caller's map type decides the order:
		// LinkedHashMap keeps document order.
		for (XmlElement parameter : element.children("Parameter")) {
			map.put(parameter.attr("name"), parameter.text);
		}
		return map;
	}

	private static int intAttr(XmlElement element, String name) {
		String value = element.attr(name);
		// Missing or empty gives 0; otherwise the trimmed text is parsed, so " 42 " gives 42 and
		// non-digits throw NumberFormatException.
		return value == null || value.length() == 0 ? 0 : Integer.parseInt(value.trim());
	}

	static CwmprpcIQ toIQ(XmlElement root) {
		CwmprpcIQ iq = new CwmprpcIQ();
		// Unknown child names are skipped, and a repeated part replaces the earlier one.
		for (XmlElement part : root.children) {
			if ("GetParameterValues".equals(part.name)) {
				iq.getParameterValues = new GetParameterValues();
				iq.getParameterValues.parameterList = parameters(part, new LinkedHashMap<String, String>());
			} else if ("GetParameterValuesResponse".equals(part.name)) {
				iq.getParameterValuesResponse = new GetParameterValuesResponse();
				iq.getParameterValuesResponse.parameterList = parameters(part, new HashMap<String, String>());
			} else if ("SetParameterValues".equals(part.name)) {
				iq.setParameterValues = new SetParameterValues();
				// Fills the map the new SetParameterValues already holds instead of replacing it.
				iq.setParameterValues.parameterList.putAll(parameters(part, new HashMap<String, String>()));
			} else if ("SetParameterValuesResponse".equals(part.name)) {
				iq.setParameterValuesResponse = new SetParameterValuesResponse();
			} else if ("Download".equals(part.name)) {
				iq.download = new Download();
				iq.download.infoList = parameters(part, new LinkedHashMap<String, String>());
			} else if ("DownloadResponse".equals(part.name)) {
				iq.downloadResponse = new DownloadResponse();
				iq.downloadResponse.status = intAttr(part, "status");
				iq.downloadResponse.progress = intAttr(part, "progress");
			} else if ("Reboot".equals(part.name)) {
				iq.reboot = new Reboot();
			} else if ("RebootResponse".equals(part.name)) {
				iq.rebootResponse = new RebootResponse();
			} else if ("FactoryReset".equals(part.name)) {
				iq.factoryReset = new FactoryReset();
			} else if ("FactoryResetResponse".equals(part.name)) {
				iq.factoryResetResponse = new FactoryResetResponse();
			} else if ("DataTransferReq".equals(part.name)) {
				iq.dataTransferReq = new DataTransferReq();
				iq.dataTransferReq.putParamter(intAttr(part, "LangType"), part.attr("FileType"));
			} else if ("DataTransferResponse".equals(part.name)) {
				iq.dataTransferResponse = new DataTransferResponse();
			} else if ("Inform".equals(part.name)) {
				Inform inform = new Inform();
				inform.seq = part.attr("seq");
				try {
					// A missing or unknown reason makes valueOf throw; the reason is then left
					// null rather than failing the parse.
					inform.reason = Inform.Reason.valueOf(part.attr("reason"));
				} catch (Exception e) {
					inform.reason = null;
				}
				parameters(part, inform.configChangedList);
				XmlElement alarm = part.child("Alarm");
				if (alarm != null) {
					inform.alarm = new Inform.Alarm();
					inform.alarm.text = alarm.text;
					String time = alarm.attr("time");
					// A missing or empty time gives 0.
					inform.alarm.time = time == null || time.length() == 0 ? 0 : Long.parseLong(time.trim());
				}
				iq.inform = inform;
			} else if ("Fault".equals(part.name)) {
				// A Fault without a code still sets faultCode to "", so the read methods treat it
				// as a fault.
				iq.faultCode = part.attr("code") == null ? "" : part.attr("code");
				iq.faultString = part.text;
			}
		}
		return iq;
	}
}
