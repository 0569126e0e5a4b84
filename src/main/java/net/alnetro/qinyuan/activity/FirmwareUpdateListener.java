/*
 * Receives firmware download responses and passes on only those whose device address equals the
 * version screen's device LID. Those are handed to a FirmwareResponseTask run on the UI thread;
 * the others are dropped.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;

final class FirmwareUpdateListener implements DeviceFirmwareUpdateListener {
	final DeviceVersionActivity activity;

	FirmwareUpdateListener(DeviceVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(String deviceAddress, DownloadResponse response) {
		if (this.activity.deviceInfo.LID.equals(deviceAddress)) {
			this.activity.runOnUiThread(new FirmwareResponseTask(this, response));
		}
	}

}
