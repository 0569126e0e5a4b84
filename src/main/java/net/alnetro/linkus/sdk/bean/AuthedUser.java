/*
 * Serializable record of an authorised user's uid, mobile number and auth level, with no logic.
 */
package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/** A user that a device's owner has authorised. */
public class AuthedUser implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;
	public String mobile;
	public int auth;
}
