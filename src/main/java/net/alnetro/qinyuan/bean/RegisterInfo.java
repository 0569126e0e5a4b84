/*
 * Carries registration form input: uid, mobile, email, SMS code and the password entered twice.
 */
package net.alnetro.qinyuan.bean;

import java.io.Serializable;

public class RegisterInfo implements Serializable {
	private static final long serialVersionUID = 3255165979913708389L;
	
	public String uid;
	public String mobile;
	public String email;
	public String smscode;
	public String password;
	public String re_password;
	
	
}
