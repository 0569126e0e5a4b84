/*
 * Sends the SMS code for a password reset once validateAccount passes. A new countdown timer on
 * the get-code button is stored on the activity before SmsCodeTask starts, so the task and the
 * activity share the same timer. The true argument selects the reset request.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.settings.SmsCodeCountDownTimer;

final class ResetPsdSendCodeListener implements View.OnClickListener {
	final ResetPsdActivity activity;

	ResetPsdSendCodeListener(ResetPsdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.validateAccount()) {
			activity.countDownTimer = new SmsCodeCountDownTimer(activity.getCodeButton);
			new SmsCodeTask(activity, activity.registerInfo, true, activity.countDownTimer).start();
		}
	}
}
