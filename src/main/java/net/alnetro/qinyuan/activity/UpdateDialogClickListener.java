/*
 * Starts the firmware upgrade through the activity for any button of the dialog, since which is
 * not checked.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
	final DeviceVersionActivity activity;

	UpdateDialogClickListener(DeviceVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startUpgrade();
	}
}
