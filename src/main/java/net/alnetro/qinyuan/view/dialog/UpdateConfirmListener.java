package net.alnetro.qinyuan.view.dialog;

import android.content.DialogInterface;

import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.download.ApkUpdateManager;

/**
 * Handles the update-now button by passing the dialog's ApkVersionInfo to ApkUpdateManager's
 * startUpdate; the dialog and button index are not used.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final ApkVersionInfo versionInfo;

	UpdateConfirmListener(ApkVersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ApkUpdateManager.getInstance().startUpdate(versionInfo);
	}
}
