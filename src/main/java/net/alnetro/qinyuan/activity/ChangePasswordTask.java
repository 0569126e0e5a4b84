/*
 * Runs a password change as a DataLoader: onPreExecute shows a progress dialog, loadData calls
 * changePassword and returns its Boolean, and onResult dismisses the dialog and acts on the
 * outcome. The activity's modifyInfo holds the plain passwords. error is set during loading and
 * read in onResult to choose between showing a failure and showing nothing.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.helper.security.PasswordEncoder;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.ModifyPasswordInfo;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.settings.SettingsStore;

public final class ChangePasswordTask extends DataLoader {
	private LinkusException error;
	final ChangePasswordActivity activity;

	public ChangePasswordTask(ChangePasswordActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Both passwords are encoded before sending. re_password is set to the encoded new password,
	 * so the two always match. Returns false when encoding or the API fails and keeps the exception
	 * in error.
	 */
	private Boolean changePassword() {
		try {
			ModifyPasswordInfo info = new ModifyPasswordInfo();
			try {
				info.jid = this.activity.modifyInfo.jid;
				info.old_password = PasswordEncoder.encode(this.activity.modifyInfo.old_password);
				info.new_password = PasswordEncoder.encode(this.activity.modifyInfo.new_password);
				info.re_password = info.new_password;
			} catch (Exception e) {
				e.printStackTrace();
				// Wraps the encoding failure in a LinkusException with code -1000, so onResult
				// reports it through showError like an API failure.
				error = new LinkusException(-1000);
				return false;
			}
			Boolean result = ApiProvider.getUserApi().modifyPassword(info);
			return result;
		} catch (LinkusException e) {
			error = e;
		}
		return false;
	}

	@Override
	protected final void onResult(Object result) {
		// A false result while error is still null, meaning the API answered false, only closes
		// the dialog and shows no message.
		Boolean success = (Boolean) result;
		activity.dismissProgressDialog();
		if(success){
			if(activity.modifyInfo!=null){
				User user = LinkusApplication.getCurrentUser();
				// The cached user gets the plain new password from modifyInfo, not the encoded one
				// sent to the server, and is then saved as the login user before the screen
				// closes.
				user.password = activity.modifyInfo.new_password;
				SettingsStore.getInstance().setLoginUser(user);
			}
			activity.finishWithAnimation();
		}else if(error!=null){
			activity.showError(error);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgressDialog(R.string.wait_modifypassword);
	}

	@Override
	protected final Object loadData() {
		return changePassword();
	}
}
