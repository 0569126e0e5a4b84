/*
 * Click handler for the authorization screen. The read and write rows select the read-only or
 * writable state. The cancel button builds a confirmation dialog that names the user's uid and the
 * device LID. The dialog is kept in the activity's dialog field so that CancelAuthConfirmListener
 * can dismiss it before starting the revoke task.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.qinyuan.R;

final class EditAuthorizeClickListener implements View.OnClickListener {

	final EditAuthorizeActivity activity;

	EditAuthorizeClickListener(EditAuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.read_layout:
			EditAuthorizeActivity.selectAuthState(activity, false);
			break;
		case R.id.write_layout:
			EditAuthorizeActivity.selectAuthState(activity, true);
			break;
		case R.id.cancel_authorize_btn:
			activity.dialog = new ConfirmDialog(activity, activity.getString(R.string.cancel_authorize), String.format(activity.getString(R.string.plz_confirm_cancel_auth),
					activity.authedUser.uid, activity.deviceLid), activity.getString(R.string.confirm));
			activity.dialog.setPositiveListener(new CancelAuthConfirmListener(EditAuthorizeClickListener.this));
			activity.dialog.show();
			break;
		}
	}

}
