/*
 * Changes a user's authorization level on a device through the device manager and reports the
 * outcome to EditAuthorizeActivity. As in CancelAuthTask, loadData returns null for success or the
 * caught LinkusException, and onResult casts that value back.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.content.Intent;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;

import org.jivesoftware.smack.packet.RosterPacket.Auth;

final class SetAuthTask extends DataLoader {

	final EditAuthorizeActivity activity;
	
	public SetAuthTask(EditAuthorizeActivity editAuthorizeActivity, AbstractActivity activity) {
		super(activity);
		this.activity = editAuthorizeActivity;
	}

	@Override
	protected final Object loadData() {
		return updateAuth();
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
			activity.showToastResource(R.string.auth_set_success);
			Intent intent = new Intent();
			// The new level is copied into authedUser only after success. The user returned under
			// "authed_user" with RESULT_OK therefore carries the level that was actually set.
			activity.authedUser.auth = activity.authLevel;
			intent.putExtra("authed_user", activity.authedUser);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finishWithAnimation();
		} else {
			activity.showError(e);
		}
	}
	
	private LinkusException updateAuth() {
		try {
			// If the chosen level equals the current one, no request is made and the task still
			// reports success.
			if (activity.authLevel != activity.authedUser.auth) {
				ManagerFactory.getDeviceManager().setAuth(activity.authedUser.uid, activity.deviceLid, Auth.fromInt(activity.authLevel));
			}
		} catch (LinkusException e) {
			return e;
		}
		
		return null;
	}
	
}
