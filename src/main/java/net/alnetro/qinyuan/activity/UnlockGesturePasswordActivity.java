/*
 * Gesture-pattern screen. It either unlocks the app or confirms the current pattern before
 * changing or closing it, chosen by the intent action. Drawing is handled by
 * UnlockPatternListener, which works on the public fields here: the pattern view, hint text, shake
 * animation, fail count and lock timer. The saved failure count is restored in onCreate, so a
 * lockout survives restarts. The Runnables and the Handler are created with the activity for that
 * listener to schedule.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.alnetro.linkus.helper.view.LockPatternView;
import net.alnetro.linkus.helper.view.OnPatternListener;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.qinyuan.view.avatar.AvatarLoader;

public class UnlockGesturePasswordActivity extends BaseActivity {

	LockPatternView patternView;
	TextView hintText;
	private TextView forgetText;
	Animation shakeAnimation;
	private ImageView avatarView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesturepassword_unlock);

		// Restores earlier failed attempts so the count keeps growing across launches instead of
		// restarting at zero.
		failCount = SettingsStore.getInstance().getFailedPatternAttempts();
		patternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		// patternListener is a field initializer, and these run before onCreate, so it is non-null
		// here.
		patternView.setOnPatternListener(patternListener);
		patternView.setTactileFeedbackEnabled(false);
		// In stealth mode the drawn path is not shown, per the stored user setting.
		patternView.setInStealthMode(SettingsStore.getInstance()
				.isInStealthMode());
		hintText = (TextView) findViewById(R.id.gesturepwd_unlock_text);

		// For the modify flow the hint asks for the existing pattern.
		if ("net.alnetro.linkus.MODIFY_GESTURE".equals(getIntent().getAction()))
		{
			hintText.setText(R.string.plz_draw_the_gesture_password);
		}

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);

		forgetText = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
		forgetText.setOnClickListener(new OtherUserClickListener(this));

		avatarView = (ImageView) findViewById(R.id.avatar);

		// The modify flow gets a titled navigation bar and no avatar. The unlock flow shows the
		// current user's avatar with toasts off.
		if ("net.alnetro.linkus.MODIFY_GESTURE".equals(getIntent().getAction())) {
			initViewsWithTitle(R.string.modify_gesture_password);
			findViewById(R.id.navigate_layout).setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.GONE);
		} else {
			setToastEnabled(false);
			AvatarLoader.getInstance().displayAvatar(
					LinkusApplication.getCurrentUser().toRosterItemDB(),
					avatarView);
		}
	}

	int failCount = 0;
	/**
	 * Set by the pattern listener during lockout. onDestroy cancels it so no countdown fires after
	 * the screen is gone.
	 */
	CountDownTimer lockTimer = null;
	private Handler handler = new Handler();
	Runnable resetRunnable = new UnlockClearPatternRunnable(this);
	protected OnPatternListener patternListener = new UnlockPatternListener(
			this);
	Runnable hideHintRunnable = new LockoutRunnable(this);

	@Override
	public final void onRetryLoading() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lockTimer != null) {
			lockTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves only the close flow, reporting RESULT_CANCELED, and the modify flow. In the
		// unlock flow it does nothing. All keys return false without reaching super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if ("net.alnetro.linkus.CLOSE_GESTURE".equals(getIntent().getAction())) {
				setResult(Activity.RESULT_CANCELED);
				finishWithAnimation();
			} else if ("net.alnetro.linkus.MODIFY_GESTURE".equals(getIntent()
					.getAction())) {
				finishWithAnimation();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected final void cancelConfirmDialog() {
		// Cancelling the confirm dialog signs the user out and returns to login.
		logoutAndGoLogin();
	}
}
