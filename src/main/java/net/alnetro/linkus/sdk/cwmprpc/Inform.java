/*
 * Models a device event and writes it back in its XML form. An inform is identified by seq alone:
 * equals and hashCode read nothing else, so sets and maps keep one entry per seq. toString writes
 * the seq and reason attributes when they are set, then the alarm, then the changed parameters.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A device event. &lt;Inform seq="7" reason="Alarm"&gt;&lt;Alarm time="seconds"&gt;Base64 UTF-8 text&lt;/Alarm&gt;&lt;/Inform&gt;
 * or &lt;Inform seq="8" reason="ConfigChanged"&gt;&lt;Parameter name="key"&gt;value&lt;/Parameter&gt;...&lt;/Inform&gt;.
 * Two informs with the same seq are the same event.
 */
public class Inform {

	public enum Reason {
		Alarm, ConfigChanged
	}

	public static class Alarm {
		/** Base64 of the UTF-8 text */
		public String text;
		/** seconds since 1970 */
		public long time;
	}

	public String seq;
	public Reason reason;
	public Map<String, String> configChangedList = new HashMap<String, String>();
	public Alarm alarm;

	@Override
	public boolean equals(Object o) {
		// Only informs whose seq is non-null and equal are equal, so one without a seq matches no
		// inform.
		return o instanceof Inform && seq != null && seq.equals(((Inform) o).seq);
	}

	@Override
	public int hashCode() {
		return seq == null ? 0 : seq.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("<Inform");
		if (seq != null) {
			out.append(" seq=\"").append(StringUtils.escapeForXML(seq)).append('"');
		}
		if (reason != null) {
			out.append(" reason=\"").append(reason.name()).append('"');
		}
		out.append('>');
		if (alarm != null) {
			// A null alarm text is written as an empty element.
			out.append("<Alarm time=\"").append(alarm.time).append("\">")
					.append(StringUtils.escapeForXML(alarm.text == null ? "" : alarm.text)).append("</Alarm>");
		}
		// The parameters are built inside a throwaway element named x, and the append keeps the
		// text from index 3 up to 4 characters before the end, which are the lengths of the
		// opening and closing x tags.
		String parameters = CwmprpcIQ.toXML("x", configChangedList);
		out.append(parameters, 3, parameters.length() - 4);
		return out.append("</Inform>").toString();
	}
}
