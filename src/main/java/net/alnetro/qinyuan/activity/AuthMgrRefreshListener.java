package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Click handler that passes the refresh to the activity.
 */
final class AuthMgrRefreshListener implements View.OnClickListener {
	final AuthMgrActivity activity;

	AuthMgrRefreshListener(AuthMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AuthMgrActivity.openAuthInvite(activity);
	}
}
