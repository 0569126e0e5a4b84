/*
 * Forwards each BLE distance change, with its device id, to DeviceDataActivity.updateBleDistance
 * for the activity this listener was built with.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.listener.BleDeviceDistanceChangeListener;

final class BleDistanceListener implements BleDeviceDistanceChangeListener {

	final DeviceDataActivity activity;

	BleDistanceListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBleDistanceChanged(String deviceLid, float distance) {
		DeviceDataActivity.updateBleDistance(activity, deviceLid, distance);
	}
}
