/*
 * Loads the device's details in the background and writes them into the activity's deviceInfo. BLE
 * devices are read from the Bluetooth manager; other devices come from the device manager using
 * the current user's bare address and the stored QR info. The details are then persisted through
 * DeviceInfoDao, and the activity is asked to refresh.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;

final class DeviceInfoTask extends DataLoader {
	final DeviceVersionActivity activity;

	public DeviceInfoTask(DeviceVersionActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private DeviceInfoDB loadDeviceInfo() {
		try {
			if (activity.rosterItem.isBLEDevice()) {
				activity.deviceInfo
						.setDeviceInfo(ManagerFactory
								.getBlueToothDeviceManager()
								.getDeviceInfo(activity.rosterItem.LID));
			} else {
				activity.deviceInfo.setDeviceInfo(ManagerFactory
						.getDeviceManager().getDeviceInfo(
								LinkusApplication.getCurrentUser().userBareAddress,
								activity.rosterItem.LID,
								activity.deviceInfo.getDeviceQrInfo()));
			}
			// A missing or empty manufacturer is treated as no usable data: nothing is saved and
			// null is returned.
			if (activity.deviceInfo == null
					|| activity.deviceInfo.manufacturer == null
					|| activity.deviceInfo.manufacturer.length() <= 0) {
				return null;
			}
			DeviceInfoDao.saveDeviceDetails(activity.deviceInfo);
			return activity.deviceInfo;
		} catch (LinkusException e) {
			DeviceVersionActivity.logger.e(e);
			// Failures are only logged. onResult still calls refreshInfo, so the screen redraws
			// from whatever deviceInfo holds.
			return null;
		}
	}

	@Override
	protected final void onResult(Object object) {
		super.onResult(object);
		activity.refreshInfo();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object loadData() {
		return loadDeviceInfo();
	}

}
