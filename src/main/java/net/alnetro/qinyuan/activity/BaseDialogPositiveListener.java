/*
 * Positive dialog button handler that hands the click to the activity's cancelConfirmDialog,
 * ignoring the dialog and which arguments.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class BaseDialogPositiveListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseDialogPositiveListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.cancelConfirmDialog();
	}
}
