package net.alnetro.qinyuan.activity;

/**
 * Posted one second after a skin page starts loading; hides the loading overlay in case the page
 * never reports that it finished.
 */
final class SkinLoadDelayRunnable implements Runnable {

	final DeviceDataActivity activity;

	SkinLoadDelayRunnable(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.hideLoading();
	}
}
