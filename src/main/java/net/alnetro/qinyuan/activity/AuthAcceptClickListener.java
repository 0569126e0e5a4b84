/*
 * Routes clicks on the invite accept screen by view id: the refuse button rejects the invite and
 * the accept button accepts it, while other ids are ignored.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

final class AuthAcceptClickListener implements View.OnClickListener {
	final AuthAcceptActivity activity;

	AuthAcceptClickListener(AuthAcceptActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.refuse_auth:
			AuthAcceptActivity.rejectInvite(activity);
			break;
		case R.id.accept_auth:
			AuthAcceptActivity.acceptInvite(activity);
			break;
		}
	}
}
