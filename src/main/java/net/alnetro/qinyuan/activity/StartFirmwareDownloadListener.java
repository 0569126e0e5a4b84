/*
 * When the dialog button it is set on is pressed, starts DeviceVersionActivity with an animated
 * transition. The intent carries the device info, the firmware update list, the roster item and
 * startDownloadNow set to true. The button index is ignored.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

import net.alnetro.qinyuan.bean.DeviceInfoDB;

final class StartFirmwareDownloadListener implements
		DialogInterface.OnClickListener {

	final DeviceDataActivity activity;
	private final DeviceInfoDB deviceInfo;
	private final ArrayList firmwareUpdateInfos;

	StartFirmwareDownloadListener(DeviceDataActivity activity,
			DeviceInfoDB deviceInfo,
			ArrayList firmwareUpdateInfos) {
		this.activity = activity;
		this.deviceInfo = deviceInfo;
		this.firmwareUpdateInfos = firmwareUpdateInfos;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, DeviceVersionActivity.class);
		intent.putExtra("deviceInfo", deviceInfo);
		intent.putExtra("wifiFirmwareUpdateInfo", firmwareUpdateInfos);
		intent.putExtra("rosterItemDB", activity.rosterItem);
		intent.putExtra("startDownloadNow", true);
		activity.startAnimatedActivity(intent);
	}

}
