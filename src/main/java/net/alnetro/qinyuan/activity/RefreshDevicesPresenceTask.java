/*
 * Runnable that has DevicesActivity update its device list when run.
 */
package net.alnetro.qinyuan.activity;

final class RefreshDevicesPresenceTask implements Runnable {
	final DevicesActivity activity;

	RefreshDevicesPresenceTask(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.updateDeviceList();
	}
}
