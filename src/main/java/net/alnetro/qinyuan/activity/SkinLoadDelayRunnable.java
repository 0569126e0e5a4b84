/*
 * Clears the back and forward history of DeviceDataActivity's WebView, so going back cannot return
 * to pages loaded before this runs.
 */
package net.alnetro.qinyuan.activity;

final class SkinLoadDelayRunnable implements Runnable {

	final DeviceDataActivity activity;

	SkinLoadDelayRunnable(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// WebView calls must run on the UI thread, hence a Runnable.
		activity.webView.clearHistory();
	}

}
