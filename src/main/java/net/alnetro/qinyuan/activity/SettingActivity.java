/*
 * Builds the settings screen: rows for messages, password change, plugin management, gesture
 * unlocking, auto-lock, about and feedback, a logout button and a notification toggle. Every row
 * uses the same SettingClickListener, which holds this activity. Each open* method starts one
 * target screen. onCreate registers a content observer on the alarm-info URI and onDestroy
 * unregisters it. onResume shows the message icon only when unread alarm records exist, and
 * cancelConfirmDialog logs out and returns to the login screen.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.settings.NotificationHelper;

public class SettingActivity extends VCardActivity {
	public View changePasswordLayout;
	private View plugMgrLayout;
	public View aboutUsLayout;
	public View feedbackLayout;
	public Button exitLoginButton;
	public View messageLayout;
	private View gestureLayout;
	private View autolockLayout;

	void openFeedback() {
		startAnimatedActivity(new Intent(this, FeedbackActivity.class));
	}

	protected final void openAboutUs() {
		startAnimatedActivity(new Intent(this, AboutUsActivity.class));
	}

	protected final void openSkinManager() {
		startAnimatedActivity(new Intent(this, SkinMgrAllDeviceActivity.class));
	}
	protected final void openGestureManage() {
		startAnimatedActivity(new Intent(this, GestureManageActivity.class));
	}

	@Override
	public final void initViews() {
		super.initViews();
		super.hideFunButton();
		super.setTitleText(R.string.setting);
	}

	@Override
	public final void onRetryLoading() {
	}

	/**
	 * Uses the openActivity helper, while the other open* methods use startAnimatedActivity with
	 * an explicit Intent.
	 */
	protected final void openAutolockSetting(){
		openActivity(AutolockSettingActivity.class);
	}
	protected final void openChangePassword() {
		startAnimatedActivity(new Intent(this, ChangePasswordActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		initViews();
		// Binds the views provided by VCardActivity; it runs after setContentView, so those views
		// exist in the layout.
		initVCardViews();

		exitLoginButton = (Button)findViewById(R.id.exit_login);
		changePasswordLayout = (View)findViewById(R.id.change_password_layout);
		plugMgrLayout = findViewById(R.id.plug_mgr_layout);
		gestureLayout = findViewById(R.id.gesture_based_unlocking_layout);
		autolockLayout = findViewById(R.id.autolock_layout);
		aboutUsLayout = (View) findViewById(R.id.about_us_layout);
		feedbackLayout = (View) findViewById(R.id.feedback_layout);
		messageLayout = (View) findViewById(R.id.message_layout);
		
		messageLayout.setOnClickListener(clickListener);
		changePasswordLayout.setOnClickListener(clickListener);
		exitLoginButton.setOnClickListener(clickListener);
		plugMgrLayout.setOnClickListener(clickListener);
		aboutUsLayout.setOnClickListener(clickListener);
		feedbackLayout.setOnClickListener(clickListener);
		gestureLayout.setOnClickListener(clickListener);
		autolockLayout.setOnClickListener(clickListener);

		messageIcon = findViewById(R.id.message_icon);
		notifyToggle = (ToggleButton) findViewById(R.id.notifi_onoff_tb);
		notifyToggle.setOnClickListener(clickListener);
		// The toggle starts from the stored alarm-enabled flag in NotificationHelper; clicks go to
		// the shared click listener.
		notifyToggle.setChecked(NotificationHelper.getInstance().getAlarmEnabled());
		
		// new Handler() takes the looper of the thread running onCreate, which is the main thread,
		// so observer callbacks are delivered there.
		settingsObserver = new SettingContentObserver(this, new Handler());
		// notifyForDescendants is true, so changes to URIs below CONTENT_ALARM_INFO_ID also reach
		// the observer.
		this.getContentResolver().registerContentObserver(AlnetroUris.CONTENT_ALARM_INFO_ID, true, settingsObserver);	
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a settingsObserver that was never assigned because onCreate did
		// not reach the registration.
		if (settingsObserver != null)
			this.getContentResolver().unregisterContentObserver(settingsObserver);
	}
	
	ToggleButton notifyToggle;
	
	private SettingContentObserver settingsObserver;
	
	private ConfirmDialog progressDialog3 = null;

	@Override
	public void onResume() {
		super.onResume();
		
		// The unread count is queried on each resume, so the icon reflects messages read on other
		// screens after the user returns.
		if (DaoFactory.getAlarmInfoDao().countUnread() > 0)
			messageIcon.setVisibility(View.VISIBLE);
		else
			messageIcon.setVisibility(View.GONE);
	}

	View messageIcon = null;

	/**
	 * After the base class closes the dialog, this override always logs the user out and opens the
	 * login screen.
	 */
	@Override
	protected final void cancelConfirmDialog() {
		super.cancelConfirmDialog();

		logoutAndGoLogin();
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * exists when onCreate attaches it even though the field is declared last.
	 */
	private View.OnClickListener clickListener = new SettingClickListener(this);
}
