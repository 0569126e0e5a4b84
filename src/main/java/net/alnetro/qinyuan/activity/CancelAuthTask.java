/*
 * Revokes one user's authorization on a device through the device manager and reports the outcome
 * to EditAuthorizeActivity. loadData returns null for success or the caught LinkusException, and
 * onResult casts that value back. onResult then hides the loading indicator and either finishes
 * with the user as the result or shows the error.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.content.Intent;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;

final class CancelAuthTask extends DataLoader {

	final EditAuthorizeActivity activity;

	public CancelAuthTask(EditAuthorizeActivity editAuthorizeActivity, AbstractActivity activity) {
		super(activity);
		this.activity = editAuthorizeActivity;
	}

	@Override
	protected final Object loadData() {
		return cancelAuthorization();
	}

	@Override
	protected final void onPreExecute() {
		activity.showLoading();
	}

	@Override
	protected final void onResult(Object result) {
		LinkusException e = (LinkusException) result;
		activity.hideLoading();
		if (e == null) {
			activity.showToastResource(R.string.cancel_auth_success);
			Intent intent = new Intent();
			intent.putExtra("authed_user", activity.authedUser);
			// Success is reported as RESULT_CANCELED, with the user under "authed_user". This sets
			// it apart from SetAuthTask, which uses RESULT_OK with the same extra.
			activity.setResult(Activity.RESULT_CANCELED, intent);
			activity.finishWithAnimation();
		} else {
			activity.showError(e);
		}
	}

	/**
	 * The exception is returned rather than thrown, so a failure reaches onResult as an ordinary
	 * value.
	 */
	private LinkusException cancelAuthorization() {
		try {
			ManagerFactory.getDeviceManager().cancelAuth(activity.authedUser.uid, activity.deviceLid);
		} catch (LinkusException e) {
			return e;
		}

		return null;
	}
}
