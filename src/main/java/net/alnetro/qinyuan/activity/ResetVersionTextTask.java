/*
 * Hides the upgrade icon and the progress layout. When SettingsStore holds an update version for
 * the device, it records that version as the device's software version in the content provider and
 * on screen.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.settings.SettingsStore;

final class ResetVersionTextTask implements Runnable {
	final DeviceVersionActivity activity;

	ResetVersionTextTask(DeviceVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.upgradeIcon.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.GONE);
		String updateVersion = SettingsStore.getInstance().getSoftwareUpdateVersion(activity.rosterItem.LID);
		// With no stored update version, the only effect is hiding the two views.
		if (!TextUtils.isEmpty(updateVersion)) {
			String deviceId = this.activity.rosterItem.LID;
			ContentValues values = new ContentValues();
			String[] selectionArgs = {deviceId};
			values.put("softwareversion", updateVersion);
			// The row is matched by devjid equal to the device LID, so no other device row
			// changes.
			LinkusApplication.getInstance().getContentResolver().update(AlnetroUris.CONTENT_DEVICE_INFO, values,
					"devjid = ?", selectionArgs);
			if (activity.firmwareVersionView != null) {
				activity.firmwareVersionView.setText(updateVersion);
				// firmwareUpdateInfos is cleared only when the version view exists, together with
				// the new text.
				activity.firmwareUpdateInfos = null;
			}
		}
	}
}
