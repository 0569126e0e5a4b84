package net.alnetro.qinyuan.activity;

final class ClearWebHistoryRunnable implements Runnable {

	final DeviceDataActivity activity;

	ClearWebHistoryRunnable(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// WebView calls must run on the UI thread, hence a Runnable.
		activity.webView.clearHistory();
	}

}
