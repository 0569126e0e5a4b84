/*
 * Redraws the device list in the activity's current mode: grouped when groupMode is set, flat
 * otherwise.
 */
package net.alnetro.qinyuan.activity;

final class DevicesRefreshRunnable implements Runnable {

	final DevicesActivity activity;

	DevicesRefreshRunnable(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.groupMode) {
			activity.showGroupedDevices();
		} else {
			activity.showAllDevices();
		}
	}

}
