/*
 * Sets the device page title from the web page. A null or empty title falls back to the device's
 * display name, and nothing happens without a roster item.
 */
package net.alnetro.qinyuan.activity;

import android.text.TextUtils;

final class SetTitleTask implements Runnable {
	private final String title;
	final DeviceJavascriptBridge bridge;

	SetTitleTask(DeviceJavascriptBridge bridge, String title) {
		this.bridge = bridge;
		this.title = title;
	}

	@Override
	public final void run() {
		if (bridge.activity.rosterItem != null) {
			if (TextUtils.isEmpty(this.title)) {
				bridge.activity
						.setTitleText(bridge.activity.rosterItem.displayName);
			} else {
				bridge.activity.setTitleText(this.title);
				return;
			}
		}
	}
}
