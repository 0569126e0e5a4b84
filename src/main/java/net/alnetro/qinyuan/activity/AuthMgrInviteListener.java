/*
 * Forwards a click to the static AuthMgrActivity.openAuthInvite with its activity; the clicked
 * view is ignored.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Click handler of the authorize button: opens the invite screen.
 */
final class AuthMgrInviteListener implements View.OnClickListener {
	final AuthMgrActivity activity;

	AuthMgrInviteListener(AuthMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AuthMgrActivity.openAuthInvite(activity);
	}
}
