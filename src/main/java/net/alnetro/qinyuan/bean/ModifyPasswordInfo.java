/*
 * Carries a password change request: the account jid, the old password and the new one entered
 * twice.
 */
package net.alnetro.qinyuan.bean;

import java.io.Serializable;

public class ModifyPasswordInfo implements Serializable{

	public String jid;
	 public String old_password;
	 public String new_password;
	 public String re_password;

}
