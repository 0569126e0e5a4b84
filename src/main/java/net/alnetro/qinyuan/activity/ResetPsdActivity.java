/*
 * Collects an account, a six-digit SMS code and a new password entered twice, checks them in a
 * fixed order and fills a RegisterInfo for a password reset. onCreate binds the views and gives
 * this activity to separate listener classes for the reset button, the get-code button, the
 * cannot-receive-code text and the show-password box. validateInputs starts with validateAccount,
 * so registerInfo is rebuilt on every check, and it stops at the first failing field after showing
 * that field's toast.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.alnetro.linkus.helper.InputValidator;
import net.alnetro.linkus.helper.security.PasswordEncoder;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RegisterInfo;
import net.alnetro.qinyuan.settings.SmsCodeCountDownTimer;

public class ResetPsdActivity extends BaseActivity {

	static LinkusLogger logger = LinkusLogger.getLogger(ResetPsdActivity.class
			.getSimpleName());

	private EditText accountEdit;
	private CheckBox showPassCheck;
	@Override
	public final void initViews() {
		super.initViews();
		super.hideFunButton();
		super.setTitleText(R.string.password_forget_text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activaty_reset_psd);

		initViews();

		accountEdit = (EditText) findViewById(R.id.mobilephone);
		passwordEdit = (EditText) findViewById(R.id.password);
		repasswordEdit = (EditText) findViewById(R.id.repassword);
		
		resetButton = (Button) findViewById(R.id.reset_btn);
		getCodeButton = (Button) findViewById(R.id.get_vicode_btn);
		smsCodeEdit = (EditText) findViewById(R.id.verification_code);
		
		// Each listener gets this activity, so it can reach the package-visible fields and the
		// validation methods.
		resetButton.setOnClickListener(new ResetPsdClickListener(this));
		getCodeButton.setOnClickListener(new ResetPsdSendCodeListener(this));
		
		cannotReceiveCodeView = (TextView) findViewById(R.id.can_not_rec_vicode);
		cannotReceiveCodeView.setOnClickListener(new ShowRegisterDialogClickListener(this));
		showPassCheck = (CheckBox) findViewById(R.id.show_pass);
   		showPassCheck
         .setOnCheckedChangeListener(new PasswordVisibilityListener(this));
	}

	/**
	 * A fresh instance is created by every validateAccount call and filled field by field, so
	 * after a failed check it holds only the fields reached before the failure.
	 */
	RegisterInfo registerInfo;
	EditText passwordEdit;
	EditText repasswordEdit;
	private Button resetButton;
	Button getCodeButton;
	private TextView cannotReceiveCodeView;

	@Override
	public final void onRetryLoading() {
	}
	/**
	 * The trimmed account is tested as a mobile number first and only then as a digit id, so an
	 * input that passes both tests is stored only in mobile and uid stays unset. An empty account
	 * or one that fails both tests shows a toast and returns false.
	 */
	protected final boolean validateAccount() {
		registerInfo = new RegisterInfo();
		String account = accountEdit.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showToastResource(R.string.plz_input_account);
			return false;
		} else {
			if (InputValidator.isMobilePhone(account)) {
				registerInfo.mobile = account;
			} else if (InputValidator.isDigitId(account)) {
				registerInfo.uid = account;
			} else {
				showToastResource(R.string.wrong_format_account);
				return false;
			}
		}
		return true;
	}
	protected final boolean validateInputs() {
		if (validateAccount()) {
			// The SMS code is trimmed, so surrounding spaces are dropped before the six-digit
			// check.
			registerInfo.smscode = smsCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(registerInfo.smscode)) {
				showToastResource(R.string.plz_input_smscode);
				return false;
			} else if (!InputValidator.isSixDigitCode(registerInfo.smscode)) {
				showToastResource(R.string.wrong_format_smscode);
				return false;
			}
			// The password is not trimmed, so leading or trailing spaces count toward the format
			// check and must also appear in the repeated entry.
			registerInfo.password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(registerInfo.password)) {
				showToastResource(R.string.plz_input_password);
				return false;
			} else if (!InputValidator.isValidPassword(registerInfo.password)) {
				showToastResource(R.string.wrong_format_password);
				return false;
			}
			String repassword = repasswordEdit.getText().toString();
			// re_password is set only when both entries match exactly. Both are sent encoded, as
			// on registration.
			if (repassword != null && repassword.equals(registerInfo.password)) {
				// After this line password holds the encoded form, not the typed text. A later
				// call does not encode it twice, because every call reads the edit text again.
				registerInfo.re_password = registerInfo.password = PasswordEncoder.encode(registerInfo.password);
			} else {
				showToastResource(R.string.two_passwords_not_match);
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	SmsCodeCountDownTimer countDownTimer;
	private EditText smsCodeEdit;
}
