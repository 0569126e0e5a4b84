/*
 * Passes the activity's buildJsConfig string to the page's setConfig function, and skips the call
 * when the web view or roster item is null.
 */
package net.alnetro.qinyuan.activity;

final class SetConfigRunnable implements Runnable {

	final DeviceDataActivity activity;

	SetConfigRunnable(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.webView != null && activity.rosterItem != null) {
			activity.webView.loadUrl("javascript:setConfig('"
					+ activity.buildJsConfig() + "')");
		}
	}

}
