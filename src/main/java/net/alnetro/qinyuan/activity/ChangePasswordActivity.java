/*
 * Change-password form: validateForm checks the old password, then the new one, then the repeat,
 * in that order. It copies each value into modifyInfo and shows a toast for the first rule that
 * fails. The confirm button's click is handed to ChangePasswordClickListener.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import net.alnetro.linkus.helper.InputValidator;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.ModifyPasswordInfo;
import net.alnetro.qinyuan.bean.User;

public class ChangePasswordActivity extends BaseActivity {
	private EditText oldPasswordInput, newPasswordInput, rePasswordInput;
	private Button confirmButton;
	/**
	 * Created at the end of onCreate and reused on every attempt; validateForm writes into it, so
	 * it must exist before the first check.
	 */
	ModifyPasswordInfo modifyInfo;

	@Override
	public final void initViews() {
		super.initViews();
		super.hideFunButton();
		super.setTitleText(R.string.change_password);
	}
	
	@Override
	public final void onRetryLoading() {
	}

	/**
	 * Returns false with no toast when there is no current user. For example, old "abc123"
	 * matching the stored password, new "abc123" gives the must-differ toast and false.
	 */
	protected final boolean validateForm() {
		boolean result = false;
		User user = LinkusApplication.getCurrentUser();
		if(user != null) {
			modifyInfo.jid = user.JID;
			modifyInfo.old_password = oldPasswordInput.getText().toString();
			if(TextUtils.isEmpty(modifyInfo.old_password)) {
				showToastResource(R.string.plz_input_password);
			} else if (!InputValidator.isValidPassword(modifyInfo.old_password)) {
				showToastResource(R.string.wrong_format_password);
			} else if (!modifyInfo.old_password.equals(user.password)) {
				showToastResource(R.string.wrong_current_password);
			} else {
				modifyInfo.new_password = newPasswordInput.getText().toString();
				if(TextUtils.isEmpty(modifyInfo.new_password)) {
					showToastResource(R.string.plz_input_password);
				} else if (!InputValidator.isValidPassword(modifyInfo.new_password)) {
					showToastResource(R.string.wrong_format_password);
				} else if (modifyInfo.old_password.equals(modifyInfo.new_password)) {
					showToastResource(R.string.new_password_must_different_with_current);
				} else {
					modifyInfo.re_password = rePasswordInput.getText().toString();

					// True only when the repeat equals the new password exactly; any mismatch
					// gives the not-match toast.
					if((modifyInfo.re_password == null) || 
							!(modifyInfo.re_password.equals(modifyInfo.new_password))) {
						showToastResource(R.string.two_passwords_not_match);
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initViews();
		oldPasswordInput = (EditText) findViewById(R.id.nowpassword);
		newPasswordInput = (EditText) findViewById(R.id.newpassword);
		rePasswordInput = (EditText) findViewById(R.id.renewpassword);
		confirmButton = (Button) findViewById(R.id.changepassword_confirm_btn);

		confirmButton.setOnClickListener(new ChangePasswordClickListener(this));

		modifyInfo = new ModifyPasswordInfo();
	}
}
