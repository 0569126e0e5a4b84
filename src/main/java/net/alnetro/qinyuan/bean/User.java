/*
 * Signed-in account: identity (uid, JID, bare address), profile fields from UserInfo, login
 * credentials and the reason for the last logout. Equality follows uid only, and isLogined treats
 * a non-empty uid as signed in.
 */
package net.alnetro.qinyuan.bean;

import android.text.TextUtils;

import java.io.Serializable;

import net.alnetro.linkus.sdk.bean.UserInfo;

public class User implements Serializable {
	private static final long serialVersionUID = 8855062951331969565L;
	public String uid;
	public String JID;
	public String nickname;
	public String avatarUrl;
	public String mobile;

	public String username;
	public String userBareAddress;
	public String password;
	public String serverAddress;
	public int logoutErrorCode;
	public String logoutErrorMsg;
	/** 是否退出回到登录界面 */
	public boolean exitLogin;

	public User() {
		super();
	}

	public User(String username, String jID, String uid) {
		super();
		this.username = username;
		JID = jID;
		this.uid = uid;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		User other = (User) o;
		// Two users with a null uid are equal, which matches hashCode giving 0 for a null uid.
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	public boolean isLogined() {
		return !TextUtils.isEmpty(uid);
	}

	public void setUserInfo(UserInfo userInfo) {
		// userInfo must be non-null; only the nickname, avatar and mobile are replaced.
		nickname = userInfo.nickname;
		avatarUrl = userInfo.avatarUrl;
		mobile = userInfo.mobile;
	}

	public RosterItemDB toRosterItemDB() {
		RosterItemDB item = new RosterItemDB(userBareAddress);
		// name is set before setDisplayName so the nickname becomes the display name; an empty
		// nickname falls back to the device-type or LID rules there.
		item.name = nickname;
		item.setDisplayName();
		item.avatarUrl = avatarUrl;
		return item;
	}
}
