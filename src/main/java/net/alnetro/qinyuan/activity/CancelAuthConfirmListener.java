/*
 * Handles the positive button of the cancel-authorization confirmation. It dismisses the dialog
 * the activity holds, if any, and then starts a CancelAuthTask for the activity it reaches through
 * the parent click listener.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class CancelAuthConfirmListener implements DialogInterface.OnClickListener {

	final EditAuthorizeClickListener parent;

	CancelAuthConfirmListener(EditAuthorizeClickListener editAuthorizeClickListener) {
		parent = editAuthorizeClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (parent.activity.dialog != null) {
			parent.activity.dialog.dismiss();
		}

		new CancelAuthTask(parent.activity, parent.activity).start();
	}

}
