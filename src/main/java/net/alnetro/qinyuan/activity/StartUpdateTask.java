/*
 * Starts a device firmware update in the background. The first entry of the activity's
 * firmwareUpdateInfos is sent as the main image, and the second, when present, as the sub image.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;

public final class StartUpdateTask extends DataLoader {
	final DeviceVersionActivity activity;

	public StartUpdateTask(DeviceVersionActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private Void startUpdate() {
		try {
			FirmwareUpdateInfo mainFirmware = activity.firmwareUpdateInfos.get(0);
			FirmwareUpdateInfo subFirmware = null;
			// Entries beyond the second are never sent.
			if (activity.firmwareUpdateInfos.size() > 1) {
				subFirmware = activity.firmwareUpdateInfos.get(1);
			}
			ManagerFactory
					.getDeviceManager()
					.startFirmwareUpdate(
							LinkusApplication.getCurrentUser().userBareAddress,
							activity.deviceInfo.LID, mainFirmware,
							subFirmware);
		} catch (Exception e) {
			DeviceVersionActivity.logger.e(e);
			// Any exception, including one from an empty or null list, is logged and reported
			// through showUpgradeFailed from the background step.
			activity.showUpgradeFailed();
		}
		return null;
	}

	@Override
	protected final Object loadData() {
		return startUpdate();
	}

}
