/*
 * Loads the users authorized on the activity's device and fills its list: onPreExecute shows the
 * spinner, loadData asks the device manager, and onResult hides the spinner and shows either a new
 * adapter or the error.
 */
package net.alnetro.qinyuan.activity;

import java.util.ArrayList;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.adapter.AuthedUserAdapter;

final class AuthedUserLoadTask extends DataLoader {
	final AuthMgrActivity activity;
	/**
	 * Set when the device manager throws; onResult checks this instead of the result, which is
	 * null on failure.
	 */
	LinkusException error;

	public AuthedUserLoadTask(AuthMgrActivity activity, AbstractActivity context) {
		super(context);
		this.activity = activity;
	}

	private ArrayList<AuthedUser> loadAuthedUsers() {
		ArrayList<AuthedUser> users = null;
		try {
			users = ManagerFactory.getDeviceManager().listAuthedUsers(activity.deviceLid);
		} catch (LinkusException e) {
			error = e;
		}
		return users;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onResult(Object result) {
		ArrayList<AuthedUser> users = (ArrayList<AuthedUser>) result;
		activity.hideLoading();
		if (error == null) {
			// A new adapter is built on each load, and AuthMgrItemClickListener reads items from
			// this field.
			activity.adapter = new AuthedUserAdapter(activity.getApplicationContext(), users);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.showError(error);
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.showLoading();
	}

	@Override
	protected final Object loadData() {
		return loadAuthedUsers();
	}
}
