/*
 * Login screen. It prefills the form from stored settings and validates the account and password
 * before starting a LoginTask. The typed input is saved back to SettingsStore on pause and on
 * back. The register and reset-password screens are opened for a result, and a returned user is
 * filled in and logged in automatically. A mask and a loading view overlay the form while work is
 * in progress.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;

import net.alnetro.linkus.helper.InputValidator;
import net.alnetro.linkus.helper.app.ErrorMessages;
import net.alnetro.linkus.helper.view.ClearEditText;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.qinyuan.view.InputMethodRelativeLayout;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	private InputMethodRelativeLayout rootLayout;
	private ScrollView scrollView;
	ImageView loginIcon;
	private Button loginButton;
	private Button findPassButton;
	private Button registerButton;
	private ClearEditText usernameEdit;
	ClearEditText passwordEdit;
	View maskView;
	View loadingView;
	private User user;
	ArrayList<User> savedUsers;
	int iconTapCount = 0;
	private View.OnClickListener buttonListener = new LoginClickListener(this);

	/**
	 * Reuses or creates the user and trims the username but not the password, then writes both to
	 * SettingsStore so the form can be refilled later.
	 */
	private void saveUserInput() {
		if (user == null) {
			user = new User();
		}
		user.username = usernameEdit.getText().toString();
		if (user.username != null) {
			user.username = user.username.trim();
		}
		user.password = passwordEdit.getText().toString();
		SettingsStore.getInstance().setLoginUser(user);
	}

	// Shows the mask and the loading indicator.
	static void showLoading(LoginActivity activity) {
		activity.maskView.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fields are filled only when a username exists, and the cursor is moved to the end of each
	 * filled field.
	 */
	private void fillForm(User oldUser) {
		if (oldUser != null) {
			if (oldUser.username != null) {
				usernameEdit.setText(oldUser.username);
				usernameEdit.setSelection(oldUser.username.length());
				passwordEdit.setText(oldUser.password);
				if (oldUser.password != null) {
					passwordEdit.setSelection(oldUser.password.length());
				}
			}
		}
	}

	// Hides the mask and the loading indicator.
	static void hideLoading(LoginActivity activity) {
		activity.maskView.setVisibility(View.GONE);
		activity.loadingView.setVisibility(View.GONE);
	}

	@Override
	protected final void onBackClicked() {
		saveUserInput();
		LinkusApplication.getInstance().exitApp();
	}

	@Override
	public final void onRetryLoading() {
	}

	/**
	 * The checks run in order, and only the first failure is shown: empty username, bad format,
	 * then empty password. The empty check runs before trimming, so "   " passes it, is trimmed to
	 * "", and fails as the wrong format. The password is never trimmed.
	 */
	protected final void submitLogin() {
		user = new User();
		user.username = usernameEdit.getText().toString();
		boolean flag = true;
		if (TextUtils.isEmpty(user.username)) {
			flag = false;
			showToastResource(R.string.plz_input_account);
		} else {
			user.username = user.username.trim();
			if (!InputValidator.isMobilePhone(user.username) && !InputValidator.isDigitId(user.username)) {
				flag = false;
				showToastResource(R.string.wrong_format_account);
			} else {
				user.password = passwordEdit.getText().toString();
				if (TextUtils.isEmpty(user.password)) {
					flag = false;
					showToastResource(R.string.plz_input_password);
				}
			}
		}

		if (flag) {
			// Focus moves to the login button before the task starts.
			loginButton.requestFocus();
			new LoginTask(this, user).start();
		}
	}

	/**
	 * Request code 10 is handled in onActivityResult the same way as 11.
	 */
	protected final void openRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startAnimatedActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (10 == requestCode || 11 == requestCode) {
				// A successful result must carry a non-null intent. If the "user" extra is
				// missing, nothing happens.
				user = (User) data.getSerializableExtra("user");
				if (user != null) {
					fillForm(user);
					new LoginTask(this, user).start();
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		savedUsers = SettingsStore.getInstance().getLoginedUsers();
		// An exception passed in by the caller is shown as a long toast of its mapped message.
		LinkusException error = (LinkusException) getIntent().getSerializableExtra("LinkusException");
		if (error != null) {
			Toast.makeText(getApplicationContext(), ErrorMessages.getErrorMessage(error, getApplicationContext()),
					Toast.LENGTH_LONG).show();
		}

		rootLayout = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		loginIcon = (ImageView) findViewById(R.id.login_icon);
		loginButton = (Button) findViewById(R.id.login_btn);
		findPassButton = (Button) findViewById(R.id.find_pass_btn);
		registerButton = (Button) findViewById(R.id.register_btn);
		usernameEdit = (ClearEditText) findViewById(R.id.username);
		passwordEdit = (ClearEditText) findViewById(R.id.password);
		maskView = findViewById(R.id.mask);
		loadingView = findViewById(R.id.loading);

		usernameEdit.addTextChangedListener(new AccountTextWatcher(this));
		// The stored user, if any, prefills both fields.
		user = SettingsStore.getInstance().getUser();
		if (user != null) {
			fillForm(user);
		}
		// other settings

		loginButton.setOnClickListener(buttonListener);
		findPassButton.setOnClickListener(buttonListener);
		registerButton.setOnClickListener(buttonListener);

		showKeyboardDelayed(usernameEdit);

		loginIcon.setOnClickListener(new EnvSwitchClickListener(this));
		usernameEdit.setOnClearListener(new ClearInputCallback(this));

		setLoadingEnabled(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The input is saved before super.onPause so it persists even if the process is later
		// killed.
		saveUserInput();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Request code 11 shares the result handling of registration: the returned user is logged in
	 * directly.
	 */
	protected final void openResetPassword() {
		Intent intent = new Intent(this, ResetPsdActivity.class);
		startAnimatedActivityForResult(intent, 11);
	}
}
