package net.alnetro.qinyuan.activity;

/**
 * Ends the skin upgrade warning: the banner goes back to the device's online state.
 */
final class WarnTimeoutRunnable implements Runnable {

	final DeviceDataActivity activity;

	WarnTimeoutRunnable(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		new OfflineStatusRunnable(activity).run();
	}
}
