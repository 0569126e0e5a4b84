/*
 * Launch screen: on creation it prepares the gesture-pattern store for a logged-in user, restores
 * the saved HTTP server address into AppVersionApi.baseUrl, starts the core service and begins a
 * device search. A Timer then runs SplashTimerTask half a second later. The splash view and
 * handler are created with the activity, and the task receives the activity itself.
 */
package net.alnetro.qinyuan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.util.Timer;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.remote.AppVersionApi;
import net.alnetro.qinyuan.settings.AppConstants;

/**
 * Launch page
 * 
 */
public class SplashActivity extends BaseActivity {

	private static LinkusLogger logger = LinkusLogger
			.getLogger(SplashActivity.class.getName());
	private ImageView splashBackground;
	private Timer timer;// 定时器
	Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The pattern store is keyed by the current user's uid, so this runs only when a session
		// already exists.
		if (LinkusApplication.isLoggedIn())
			LinkusApplication.getInstance().getGesturePatternStore()
					.initUser(LinkusApplication.getCurrentUser().uid);

		SharedPreferences sh = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The stored value overrides the static base URL for the whole process. The current value
		// is the default, so a missing key leaves it unchanged.
		AppVersionApi.baseUrl = sh.getString(AppConstants.httpServerKeyName,
				AppVersionApi.baseUrl);

		startCoreService();
		splashBackground = (ImageView) findViewById(R.id.splash_bg);
		String language = this.getResources().getConfiguration().locale
				.getLanguage();// 获得当前系统语言

		timer = new Timer();// 初始化定时器
		SplashTimerTask timerTask = new SplashTimerTask(this);
		// The delay is in milliseconds. The task runs on the Timer's own thread, 500 ms after this
		// call.
		timer.schedule(timerTask, 500);// 第一个参数是任务，第二个参数是多久开始执行

		super.setToastEnabled(false);

		ManagerFactory.getDeviceManager().search();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onRetryLoading() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press returns false without reaching super, so the default back handling
		// that super would begin is skipped. Repeated events fall through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
