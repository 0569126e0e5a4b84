package net.alnetro.qinyuan.view.dialog;

import android.content.DialogInterface;

import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.settings.SettingsStore;

/**
 * Handles the later button of the update dialog: clears the stored downloadId, records the current
 * time as delayUpdateTime, and saves the changed ApkVersionInfo through SettingsStore.
 */
final class DelayUpdateListener implements DialogInterface.OnClickListener {
	private final ApkVersionInfo versionInfo;

	DelayUpdateListener(ApkVersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	public final void onClick(DialogInterface dialog, int which) {
		versionInfo.downloadId = 0L;
		versionInfo.delayUpdateTime = System.currentTimeMillis();
		SettingsStore.getInstance().saveApkVersionInfo(versionInfo);
	}
}
