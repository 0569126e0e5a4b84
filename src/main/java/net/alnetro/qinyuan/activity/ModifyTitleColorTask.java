/*
 * Applies a colour string from the web page to the navigation bar background.
 */
package net.alnetro.qinyuan.activity;

import android.graphics.Color;

final class ModifyTitleColorTask implements Runnable {
	private final String color;
	final DeviceJavascriptBridge bridge;

	ModifyTitleColorTask(DeviceJavascriptBridge bridge, String color) {
		this.bridge = bridge;
		this.color = color;
	}

	@Override
	public final void run() {
		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		bridge.activity.setNavigateBackground(Color.parseColor(this.color));
	}
}
