/*
 * On any click, closes the accept screen with its exit animation, whichever view the listener is
 * attached to.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class AuthAcceptSubmitListener implements View.OnClickListener {
	final AuthAcceptActivity activity;

	AuthAcceptSubmitListener(AuthAcceptActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finishWithAnimation();
	}
}
