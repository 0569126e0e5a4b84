/*
 * Handles the upgrade button, but only when the device can be controlled and no upgrade progress
 * is visible. It offers the upgrade when one is already known; otherwise, when a version is shown,
 * it starts a fresh firmware check.
 */
package net.alnetro.qinyuan.activity;

import android.text.TextUtils;
import android.view.View;

final class UpgradeButtonClickListener implements View.OnClickListener {
	final DeviceVersionActivity activity;

	UpgradeButtonClickListener(DeviceVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (DeviceVersionActivity.canControlDevice(this.activity)
				&& this.activity.progressLayout.getVisibility() != View.VISIBLE) {
			// A visible icon marks an update already found by an earlier check.
			if (this.activity.upgradeIcon.getVisibility() == View.VISIBLE) {
				this.activity.showUpgradeDialog();
			} else if (!TextUtils.isEmpty(this.activity.firmwareVersionView
					.getText())) {
				this.activity.firmwareVersionView.getText().toString();
				DeviceVersionActivity.startCheckFirmwareTask(this.activity);
				return;
			}
		}
	}
}
