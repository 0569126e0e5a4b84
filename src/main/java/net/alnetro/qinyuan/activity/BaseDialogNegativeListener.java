/*
 * Negative dialog button handler that hands the click to the activity's hideConfirmDialog,
 * ignoring the dialog and which arguments.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class BaseDialogNegativeListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseDialogNegativeListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.hideConfirmDialog();
	}
}
