/*
 * Forwards every BLE value update, with its device id, service UUID, value and type, to
 * DeviceDataActivity.updateBleValue for the activity this listener was built with.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.listener.BleValueUpdatedListener;

final class BleValueListener implements BleValueUpdatedListener {

	final DeviceDataActivity activity;

	BleValueListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBleValueUpdated(String deviceLid, String serviceUuid,
			String parameterValue, String parameterType) {
		DeviceDataActivity.updateBleValue(activity, deviceLid, serviceUuid,
				parameterValue, parameterType);
	}
}
