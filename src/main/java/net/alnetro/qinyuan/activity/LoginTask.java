/*
 * Logs the given user in. loadData saves the user and calls the connection manager's login,
 * returning the error or null. onResult then hides the loading view and either completes, saves
 * the user and goes home, or shows the error.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.RosterManager;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.settings.SettingsStore;

import org.jivesoftware.smack.util.StringUtils;

public final class LoginTask extends DataLoader {
	final LoginActivity activity;
	private User user;

	public LoginTask(LoginActivity activity, User user) {
		super(activity);
		this.activity = activity;
		this.user = user;
	}

	/**
	 * 登录
	 */
	private LinkusException loginAccount() {
		LinkusException error;
		try {
			// The user is stored before the login attempt, so settings hold it even when login
			// fails.
			SettingsStore.getInstance().setLoginUser(user);
			ManagerFactory.getConnectionManager().login(user.username, user.password);
			error = null;
		} catch (LinkusException exception) {
			error = exception;
		}
		return error;
	}

	@Override
	protected final void onResult(Object obj) {
		LinkusException error = (LinkusException) obj;
		LoginActivity.hideLoading(activity);
		if (error == null) {
			try {
				// Identity fields come from the roster manager's LID. For a JID like
				// name@server/resource, the bare address is name@server and the uid is name.
				// Logout flags are reset before the user is saved again.
				user.JID = ManagerFactory.getRosterManager().getLID();
				user.serverAddress = RosterManager.getServiceName();
				user.userBareAddress = StringUtils.parseBareAddress(user.JID);
				user.uid = StringUtils.parseName(user.JID);
				user.exitLogin = false;
				user.logoutErrorCode = 0;
				user.logoutErrorMsg = null;
				SettingsStore.getInstance().setLoginUser(user);
				activity.goHome();
			} catch (LinkusException exception) {
				activity.showError(exception);
			}
		} else activity.showError(error);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		LoginActivity.showLoading(activity);
	}

	@Override
	protected final Object loadData() {
		return loginAccount();
	}
}
