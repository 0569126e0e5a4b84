/*
 * Cancels the FirmwareUpdateCheckTask it holds when the dialog it is attached to is cancelled.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {

	final FirmwareUpdateCheckTask task;

	CancelTaskListener(FirmwareUpdateCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel();
	}

}
