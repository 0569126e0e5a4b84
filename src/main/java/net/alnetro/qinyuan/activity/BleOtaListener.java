/*
 * Relays Bluetooth over-the-air firmware update callbacks to a DeviceVersionActivity. Any callback
 * whose device id differs from the LID of the activity's deviceInfo is ignored.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.listener.BleOTAListener;
import net.alnetro.qinyuan.settings.SettingsStore;

final class BleOtaListener implements BleOTAListener {
	final DeviceVersionActivity activity;

	BleOtaListener(DeviceVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(String deviceId, int progress) {
		if (activity.deviceInfo.LID.equals(deviceId)) {
			// Passes 0 as the first argument of updateProgress, with the SDK progress value
			// unchanged as the second.
			activity.updateProgress(0, progress);
		}
	}

	@Override
	public final void onSuccess(String deviceId) {
		if (activity.deviceInfo.LID.equals(deviceId)) {
			DeviceVersionActivity.showUpgradeSuccess(activity);
		}
	}

	@Override
	public final void onError(String deviceId, LinkusException exception) {
		if (activity.deviceInfo.LID.equals(deviceId)) {
			// Error code -1017 also cancels the download recorded under this device's stored
			// update version, before the error and the failure state are shown.
			if (-1017 == exception.getCode())
				DeviceVersionActivity.cancelDownload(SettingsStore.getInstance()
						.getSoftwareUpdateVersion(deviceId));
			activity.showError(exception);
			activity.showUpgradeFailed();
		}
	}
}
