package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class AuthInviteDialogListener implements DialogInterface.OnClickListener {
	final AuthInviteActivity activity;

	AuthInviteDialogListener(AuthInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog may already be gone, so it is dismissed only if present, before the scan with
		// request 12.
		if (activity.confirmDialog != null) {
			activity.confirmDialog.dismiss();
		}
		activity.startQrScanForResult(12);
	}
}
