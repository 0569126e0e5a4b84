/*
 * Dispatches login screen taps. The login button hides the keyboard for the tapped view's window
 * before submitting, and the other two buttons open password reset or registration.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

/** 登录点击事件 */
final class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn: // 登录
			activity.hideKeyboard(view.getWindowToken());
			activity.submitLogin();
			return;
		case R.id.find_pass_btn: // 忘记密码
			activity.openResetPassword();
			return;
		case R.id.register_btn: // 去注册
			activity.openRegister();
		default:
			return;
		}
	}
}
