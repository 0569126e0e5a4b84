/*
 * Cancels the owning CheckUpdateTask when its dialog is cancelled, for example by the back key.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	final CheckUpdateTask host;

	DialogCancelListener(CheckUpdateTask checkUpdateTask) {
		host = checkUpdateTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		host.cancel();
	}

}
