/*
 * Cancels the CheckFirmwareTask it holds when the checking dialog is cancelled, for example by the
 * back key.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class CheckFirmwareCancelListener implements
		DialogInterface.OnCancelListener {
	final CheckFirmwareTask task;

	CheckFirmwareCancelListener(CheckFirmwareTask checkFirmwareTask) {
		this.task = checkFirmwareTask;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		this.task.cancel();
	}
}
