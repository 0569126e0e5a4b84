/*
 * Posts user account requests under the user endpoint: password change, registration, SMS
 * registration, SMS password recovery and password reset. Each request body is a bean serialized
 * through JsonUtil. Every method returns true whenever postJson does not throw and leaves the
 * reply body unread.
 */
package net.alnetro.qinyuan.remote;

import net.alnetro.linkus.helper.JsonUtil;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.qinyuan.bean.ModifyPasswordInfo;
import net.alnetro.qinyuan.bean.RegisterInfo;

public final class UserApi extends AppVersionApi {
	/**
	 * Built from baseUrl when this class initializes, as the other API classes do.
	 */
	public static final String USER_URL = baseUrl + "/user/";

	/**
	 * 修改密码
	 */
	public static boolean modifyPassword(ModifyPasswordInfo resetPwdModel) throws LinkusException {
		RequestParameters requestParameters = HttpManagerImpl.getBaseParamter();
		// The whole bean is serialized, so the body carries whatever fields ModifyPasswordInfo
		// defines.
		String content = JsonUtil.toJson(resetPwdModel);
		
		HttpManagerImpl.getInstance().postJson(USER_URL + "modify_pwd", 
				requestParameters, content);
		
		return true;
	}
	
	/**
	 * 注册
	 */
	public static boolean register(RegisterInfo registerInfo) throws LinkusException {
		// Sent with null parameters, as are all the calls after this one.
		String content = JsonUtil.toJson(registerInfo);
		
		HttpManagerImpl.getInstance().postJson(USER_URL + "register", 
				null, content);
		
		return true;
	}
	
	/**
	 * 手机号码注册
	 */
	public static boolean registerSms(RegisterInfo registerInfo) throws LinkusException {
		String content = JsonUtil.toJson(registerInfo);
		
		HttpManagerImpl.getInstance().postJson(USER_URL + "register_sms", 
				null, content);
		
		return true;
	}
	
	/**
	 * 忘记密码，手机找回
	 */
	public static boolean resetPasswordSms(RegisterInfo registerInfo) throws LinkusException {
		// Reuses RegisterInfo as the request body, the same bean that register and registerSms
		// send.
		String content = JsonUtil.toJson(registerInfo);
		
		HttpManagerImpl.getInstance().postJson(USER_URL + "resetpwd_sms", 
				null, content);
		
		return true;
	}
	
	/**
	 * 重置密码
	 */
	public static boolean resetPassword(RegisterInfo registerInfo) throws LinkusException {
		// Also sends a RegisterInfo, so the caller fills whichever of its fields the reset needs.
		String content = JsonUtil.toJson(registerInfo);
		
		HttpManagerImpl.getInstance().postJson(USER_URL + "reset_pwd", 
				null, content);
		
		return true;
	}
}
