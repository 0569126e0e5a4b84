/*
 * Handles the reset-password submit button. After hiding the keyboard and passing validateInputs,
 * it submits a User through AccountSubmitTask with the true flag.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.bean.User;

final class ResetPsdClickListener implements View.OnClickListener {
	final ResetPsdActivity activity;

	ResetPsdClickListener(ResetPsdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard(v.getWindowToken());
		if (activity.validateInputs()) {
			User user = new User();
			// The mobile number is used as the user name; when it is null, the uid is used
			// instead.
			user.username = activity.registerInfo.mobile != null ? activity.registerInfo.mobile
					: activity.registerInfo.uid;
			user.password = activity.passwordEdit.getText().toString();
			new AccountSubmitTask(activity, activity.registerInfo, user, true).start();
		}
	}
}
