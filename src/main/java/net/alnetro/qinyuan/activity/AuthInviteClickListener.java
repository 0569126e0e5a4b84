/*
 * Dispatches clicks on the invite screen by view id: picking a contact, choosing read or write
 * access, or sending the invite; unknown ids do nothing.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import net.alnetro.qinyuan.R;

final class AuthInviteClickListener implements View.OnClickListener {
	final AuthInviteActivity activity;

	AuthInviteClickListener(AuthInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts:
			// Opens the system contact picker; the chosen contact comes back to the activity's
			// onActivityResult with request code 0.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.read_layout:
			AuthInviteActivity.selectAuthLevel(activity, false);
			break;
		case R.id.write_layout:
			AuthInviteActivity.selectAuthLevel(activity, true);
			break;
		case R.id.add_authorize_btn:
			AuthInviteActivity.inviteUser(activity);
			break;
		}
	}
}
