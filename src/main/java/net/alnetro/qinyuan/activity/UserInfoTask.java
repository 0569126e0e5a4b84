/*
 * Fetches the logged-in user's profile, merges it into the current user and saves that user. It
 * then records a reduced copy holding the username, JID, uid, avatar URL and mobile in the
 * saved-logins list.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.UserInfo;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.settings.SettingsStore;

/**
 * 
 * 类描述：更新用户信息
 * 
 */
public final class UserInfoTask extends DataLoader {
	final HomeActivity activity;
	LinkusException loginError;

	public UserInfoTask(HomeActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private UserInfo fetchUserInfo() {
		UserInfo userInfo = null;
		try {
			userInfo = ManagerFactory.getRosterManager().getUserInfo();
			User user = LinkusApplication.getCurrentUser();
			user.setUserInfo(userInfo);
			SettingsStore.getInstance().setLoginUser(user);
			User savedUser = new User(user.username, user.JID, user.uid);
			savedUser.avatarUrl = userInfo.avatarUrl;
			savedUser.mobile = userInfo.mobile;
			SettingsStore.getInstance().addLoginedUser(savedUser);
		} catch (LinkusException exception) {
			HomeActivity.logger.e(exception);
			loginError = exception;
			userInfo = null;
		}
		return userInfo;
	}

	@Override
	protected final Object loadData() {
		return fetchUserInfo();
	}
}
