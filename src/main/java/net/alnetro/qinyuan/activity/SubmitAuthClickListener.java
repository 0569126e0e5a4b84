/*
 * Starts a SetAuthTask on submit, passing the activity both as the screen to update and as the
 * task's host.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class SubmitAuthClickListener implements View.OnClickListener {

	final EditAuthorizeActivity activity;

	SubmitAuthClickListener(EditAuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new SetAuthTask(activity, activity).start();
	}

}
