/*
 * Each run builds a new DeviceInfoLoadTask for the activity and calls restart on it; nothing is
 * kept between runs.
 */
package net.alnetro.qinyuan.activity;

/**
 * Reads the device's firmware version again, which is followed by the firmware update check.
 */
final class FirmwareCheckRunnable implements Runnable {

	final DeviceDataActivity activity;

	FirmwareCheckRunnable(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		new DeviceInfoLoadTask(activity).restart();
	}
}
