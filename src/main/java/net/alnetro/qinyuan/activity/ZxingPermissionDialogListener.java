/*
 * Dialog button handler that opens this app's page in system settings through AppHelper; the
 * dialog itself is not dismissed here.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

import net.alnetro.linkus.helper.AppHelper;

final class ZxingPermissionDialogListener implements DialogInterface.OnClickListener {
	final ZXingCaptureActivity activity;

	ZxingPermissionDialogListener(ZXingCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppHelper.openAppSettings(activity.getApplicationContext());
	}
}
