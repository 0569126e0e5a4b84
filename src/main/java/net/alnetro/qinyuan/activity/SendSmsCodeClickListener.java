/*
 * Sends the SMS code for registration once validateMobile passes. The RegisterInfo is built fresh
 * from the typed mobile number. A new countdown timer on the get-code button is stored in the
 * activity's userManager field before SmsCodeTask starts with false, meaning a registration
 * request.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.bean.RegisterInfo;
import net.alnetro.qinyuan.settings.SmsCodeCountDownTimer;

final class SendSmsCodeClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	SendSmsCodeClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.validateMobile()) {
			RegisterInfo info = new RegisterInfo();
			info.mobile = activity.mobileEdit.getText().toString();
			activity.userManager = new SmsCodeCountDownTimer(activity.getCodeBtn);
			new SmsCodeTask(activity, info, false, activity.userManager).start();
		}
	}
}
