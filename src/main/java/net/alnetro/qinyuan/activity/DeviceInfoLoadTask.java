/*
 * Loads the stored info record for the shown device, or creates a new record keyed by its LID when
 * none exists. It then sets the firmware version from the device's
 * Device.DeviceInfo.SoftwareVersion parameter. onResult hides the loading indicator and starts a
 * FirmwareUpdateCheckTask with that record only when the version is non-empty, so the update check
 * depends on this load.
 */
package net.alnetro.qinyuan.activity;

import android.text.TextUtils;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.db.dao.DaoFactory;

final class DeviceInfoLoadTask extends DataLoader {

	final DeviceDataActivity activity;

	public DeviceInfoLoadTask(DeviceDataActivity activity) {
		super(activity, 0);
		this.activity = activity;
	}

	private DeviceInfoDB loadDeviceInfo() {
		DeviceInfoDB info = null;
		try {
			info = DaoFactory.getDeviceInfoDao().findByJid(activity.rosterItem.LID);
			if (info == null) {
				info = new DeviceInfoDB(activity.rosterItem.LID);
			}

			// 获取设备固件版本信息
			final String parameter = ManagerFactory.getDeviceManager()
					.sendGetParameterValue(LinkusApplication.getCurrentUser().userBareAddress,
							activity.rosterItem.LID,
							"Device.DeviceInfo.SoftwareVersion");
			info.firmwareversion = parameter;
		} catch (LinkusException e) {
			DeviceDataActivity.logger.e(e);
			// A LinkusException from either the lookup or the parameter read yields null, so no
			// firmware check is started.
			info = null;
		}
		return info;
	}

	@Override
	protected final void onResult(Object result) {
		DeviceInfoDB deviceInfo = (DeviceInfoDB) result;
		super.onResult(deviceInfo);
		activity.hideLoading();

		// 检查设备固件版本
		if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.firmwareversion)) {
			new FirmwareUpdateCheckTask(activity, deviceInfo).start();
		}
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
