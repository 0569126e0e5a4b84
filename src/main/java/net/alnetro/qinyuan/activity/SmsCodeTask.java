/*
 * The timer starts in onPreExecute, before the request is sent, so the button begins counting down
 * at once. loadData uses the reset flag to choose between the reset and register requests.
 * onResult resets the timer and shows the error only when the result is false.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.bean.RegisterInfo;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.settings.SmsCodeCountDownTimer;

/**
 * Asks the server to text an SMS code, for registering or for a password reset. The get-code
 * button counts down meanwhile; a failure shows the error and frees the button.
 */
final class SmsCodeTask extends DataLoader {
	private final BaseActivity activity;
	private final RegisterInfo info;
	private final boolean reset;
	private final SmsCodeCountDownTimer timer;
	private LinkusException error;

	SmsCodeTask(BaseActivity activity, RegisterInfo info, boolean reset, SmsCodeCountDownTimer timer) {
		super(activity);
		this.activity = activity;
		this.info = info;
		this.reset = reset;
		this.timer = timer;
	}

	@Override
	protected final void onPreExecute() {
		timer.begin();
	}

	@Override
	protected final Object loadData() {
		try {
			return reset ? ApiProvider.getUserApi().resetPasswordSms(info)
					: ApiProvider.getUserApi().registerSms(info);
		} catch (LinkusException e) {
			error = e;
		}
		// Reached only after a LinkusException was caught, so a false returned here always comes
		// with error set.
		return false;
	}

	@Override
	protected final void onResult(Object result) {
		// The result is cast to Boolean, so loadData must return a Boolean. A true result leaves
		// the countdown running.
		if (!(Boolean) result) {
			timer.reset();
			activity.showError(error);
		}
	}
}
