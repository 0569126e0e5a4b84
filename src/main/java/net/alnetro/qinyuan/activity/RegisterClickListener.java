/*
 * Handles the register button. It hides the keyboard, and only if validateForm passes does it
 * build a User from the mobile number already held in registerInfo and the typed password. It then
 * starts AccountSubmitTask with the false flag.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.bean.User;

final class RegisterClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard(v.getWindowToken());
		if (activity.validateForm()) {
			User user = new User();
			user.username = activity.registerInfo.mobile;
			user.password = activity.passwordEdit.getText().toString();
			// Passes false here, while ResetPsdClickListener passes true for a reset.
			new AccountSubmitTask(activity, activity.registerInfo, user, false).start();
		}
	}
}
