/*
 * Reloads the authorized-user list on click by starting a fresh load task, with the activity as
 * both target and context.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class AuthMgrRefreshListener implements View.OnClickListener {
	final AuthMgrActivity activity;

	AuthMgrRefreshListener(AuthMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new AuthedUserLoadTask(activity, activity).start();
	}
}
