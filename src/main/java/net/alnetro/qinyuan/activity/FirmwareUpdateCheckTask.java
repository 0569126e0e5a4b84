/*
 * Asks the device manager for firmware updates that match the device type and current firmware
 * version. The list is both stored on the activity as firmwareUpdateInfos and returned. onResult
 * dismisses the progress dialog, then either highlights the function button and opens the upgrade
 * dialog or resets the button. A cancellable checking dialog is shown before the load only when
 * cancelable is true.
 */
package net.alnetro.qinyuan.activity;

import android.text.TextUtils;

import java.util.ArrayList;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceInfoDB;

/**
 * 设备固件升级检查任务
 * 
 */
public final class FirmwareUpdateCheckTask extends DataLoader {

	final DeviceDataActivity activity;

	LinkusException lastException;

	private boolean cancelable = false;
	private DeviceInfoDB deviceInfo;

	public FirmwareUpdateCheckTask(DeviceDataActivity activity, DeviceInfoDB deviceInfo) {
		super(activity);
		this.activity = activity;
		this.deviceInfo = deviceInfo;
	}

	private ArrayList<FirmwareUpdateInfo> checkFirmwareUpdate() {
		try {
			// An empty version sends no request and returns null, which onResult handles the same
			// way as no update.
			if (!TextUtils.isEmpty(deviceInfo.firmwareversion)) {
				ArrayList<FirmwareUpdateInfo> infos = ManagerFactory.getDeviceManager()
						.checkDeviceFirmwareUpdate(String.valueOf(activity.rosterItem.devicetype),
								deviceInfo.firmwareversion);
				activity.firmwareUpdateInfos = infos;
				return infos;
			}
		} catch (LinkusException e) {
			DeviceDataActivity.logger.e(e);
			this.lastException = e;
		}
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		ArrayList<FirmwareUpdateInfo> infos = (ArrayList<FirmwareUpdateInfo>) result;
		super.onResult(infos);
		activity.dismissProgressDialog();
		// Only the first entry's ftp_url is checked; a null result, an empty list or a missing URL
		// resets the button.
		if (infos != null && infos.size() > 0 && infos.get(0).ftp_url != null) {
			activity.setFunImage(R.drawable.btn_more_hilight);

			activity.showFirmwareUpgradeDialog(deviceInfo, infos);
		} else {
			activity.setFunImage(R.drawable.btn_more_normal);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (cancelable) {
			activity.showCheckingUpdateDialog(new CancelTaskListener(this));
		}
	}

	@Override
	protected final Object loadData() {
		return checkFirmwareUpdate();
	}
}
