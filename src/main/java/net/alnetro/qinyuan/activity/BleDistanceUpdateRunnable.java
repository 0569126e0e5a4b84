/*
 * Sends one BLE distance reading to the activity's page by calling its bLEDistanceUpdated function
 * with the escaped device id and the distance, both quoted. A distance of 1.5f is passed as '1.5'.
 * Nothing runs while the web view is null.
 */
package net.alnetro.qinyuan.activity;

final class BleDistanceUpdateRunnable implements Runnable {

	final DeviceDataActivity activity;
	private final String deviceLid;
	private final float distance;

	BleDistanceUpdateRunnable(DeviceDataActivity activity, String deviceLid,
			float distance) {
		this.activity = activity;
		this.deviceLid = deviceLid;
		this.distance = distance;
	}

	@Override
	public final void run() {
		if (activity.webView != null) {
			activity.webView.loadUrl("javascript:bLEDistanceUpdated('"
					+ escapeJs(deviceLid) + "', '" + distance + "')");
		}
	}

	/**
	 * Keeps ASCII letters, digits, space and . - _ , : unchanged and writes any other char as
	 * backslash-u plus four hex digits, so an apostrophe (0x27) becomes backslash-u0027 and cannot
	 * close the literal.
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
