/*
 * Delivers one BLE value update to the activity's page by calling its bLEValueUpdated function
 * with four quoted string arguments: device id, service UUID, value and type. Each argument is
 * passed through escapeJs. Nothing happens while the web view is null.
 */
package net.alnetro.qinyuan.activity;

final class BleValueUpdateRunnable implements Runnable {

	final DeviceDataActivity activity;
	private final String deviceLid;
	private final String serviceUuid;
	private final String parameterValue;
	private final String parameterType;

	BleValueUpdateRunnable(DeviceDataActivity activity, String deviceLid,
			String serviceUuid, String parameterValue, String parameterType) {
		this.activity = activity;
		this.deviceLid = deviceLid;
		this.serviceUuid = serviceUuid;
		this.parameterValue = parameterValue;
		this.parameterType = parameterType;
	}

	@Override
	public final void run() {
		if (activity.webView != null) {
			activity.webView.loadUrl("javascript:bLEValueUpdated('" + escapeJs(deviceLid)
					+ "'," + "'" + escapeJs(serviceUuid) + "'," + "'" + escapeJs(parameterValue)
					+ "'," + "'" + escapeJs(parameterType) + "')");
		}
	}

	/**
	 * Whitelist escaping: ASCII letters, digits, space and . - _ , : pass through, and any other
	 * char becomes a backslash-u escape with four hex digits. A null value is first turned into
	 * the text null by String.valueOf.
	 */
	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ' || c == '.'
					|| c == '-' || c == '_' || c == ',' || c == ':') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

}
