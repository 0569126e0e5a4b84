/*
 * Serializable record of the nickname, avatar URL and mobile number of the user.
 */
package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/** The logged-in user's vcard. */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String nickname;
	public String avatarUrl;
	public String mobile;
}
