/*
 * Passes firmware download responses to the UI thread through FirmwareDownloadResultRunnable and
 * drops any response whose device LID differs from the activity's roster item.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;

final class FirmwareDownloadListener implements DeviceFirmwareUpdateListener {

	final DeviceDataActivity activity;

	FirmwareDownloadListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(String deviceLid, DownloadResponse response) {
		if (activity.rosterItem.LID.equals(deviceLid)) {
			activity.runOnUiThread(new FirmwareDownloadResultRunnable(this,
					response));
		}
	}
}
