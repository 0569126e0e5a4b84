/*
 * Runs one account request in the background, either a registration or a password reset, chosen by
 * the reset flag. onPreExecute shows a progress dialog, loadData calls the user API, and onResult
 * closes the dialog and then either finishes the screen with the user or shows the error. The
 * error field carries the LinkusException from the background call over to onResult.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RegisterInfo;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.remote.ApiProvider;

/**
 * Sends a registration or a password reset. On success the screen returns the user (account and
 * typed password) to LoginActivity under "user", which logs in with it.
 */
final class AccountSubmitTask extends DataLoader {
	private final BaseActivity activity;
	private final RegisterInfo info;
	private final User user;
	private final boolean reset;
	private LinkusException error;

	AccountSubmitTask(BaseActivity activity, RegisterInfo info, User user, boolean reset) {
		super(activity);
		this.activity = activity;
		this.info = info;
		this.user = user;
		this.reset = reset;
	}

	@Override
	protected final void onPreExecute() {
		activity.showProgressDialog(R.string.waiting);
	}

	@Override
	protected final Object loadData() {
		try {
			return reset ? ApiProvider.getUserApi().resetPassword(info)
					: ApiProvider.getUserApi().register(info);
		} catch (LinkusException e) {
			error = e;
		}
		// On failure the result is false, so onResult takes the error branch and shows the
		// exception saved above.
		return false;
	}

	@Override
	protected final void onResult(Object result) {
		activity.dismissProgressDialog();
		// Unboxed directly, so loadData must always return a Boolean.
		if ((Boolean) result) {
			Intent data = new Intent();
			data.putExtra("user", user);
			activity.setResult(BaseActivity.RESULT_OK, data);
			activity.finishWithAnimation();
		} else {
			activity.showError(error);
		}
	}
}
