/*
 * Calls updateDeviceList on the given DevicesActivity each time it runs.
 */
package net.alnetro.qinyuan.activity;

final class DevicesUpdateRunnable implements Runnable {
	
	final DevicesActivity activity;
	
	DevicesUpdateRunnable(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.updateDeviceList();
	}
	
}
