/*
 * Refreshes the activity's device data whenever the operation it is registered with reports
 * success; the result object is ignored.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.listener.SuccessListener;

final class RefreshOnSuccessListener implements SuccessListener {

	final DeviceDataActivity activity;

	RefreshOnSuccessListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object obj) {
		activity.refreshDeviceData();
	}

}
