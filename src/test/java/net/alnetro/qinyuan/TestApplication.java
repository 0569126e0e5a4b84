package net.alnetro.qinyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.concurrent.Callable;

import net.alnetro.qinyuan.activity.LoginActivity;
import net.alnetro.qinyuan.settings.AppConstants;
import net.alnetro.standin.cloud.Cloud;

/**
 * The app as the tests start it: before LinkusApplication comes up, the server settings that
 * SwitchEnvironmentActivity saves point at one stand-in cloud on loopback, kept for the whole run
 * (the SDK copies the HTTP base URL once per process). With -Dcloud.xmpp and -Dcloud.http the settings
 * point at a stand-in cloud that is already running instead.
 */
public class TestApplication extends LinkusApplication {

	public static Cloud cloud;

	/** When the last login screen was created: a second later its keyboard timer posts to the main looper. */
	private static long loginScreenCreated;

	@Override
	public void onCreate() {
		String xmpp = System.getProperty("cloud.xmpp");
		String http = System.getProperty("cloud.http");
		try {
			// The cloud starts only once although onCreate runs again for each test, and not at
			// all when an external XMPP server is given.
			if (xmpp == null && cloud == null) {
				cloud = Cloud.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Saved with commit, which writes synchronously, and before super.onCreate, so the SDK
		// reads these values when it starts.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString(AppConstants.xmppServerKeyName, xmpp != null ? xmpp : cloud.xmppHost())
				.putString(AppConstants.httpServerKeyName, http != null ? http : cloud.httpBase()).commit();
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				if (activity instanceof LoginActivity) {
					loginScreenCreated = System.currentTimeMillis();
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** At a test's end: a login screen's keyboard post runs within this test, not in the next one's set-up. */
	@Override
	public void onTerminate() {
		// For example, a login screen created 400 ms ago gives 1100 ms of sleep before the looper
		// runs the post. With no login screen yet the field is 0, left is negative and nothing
		// waits.
		long left = loginScreenCreated + 1500 - System.currentTimeMillis();
		if (left > 0) {
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		super.onTerminate();
	}

	/** Runs the main looper until the condition holds or the time is up; returns the last answer. */
	public static <T> T waitFor(long millis, Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		T value;
		// The do-while calls the condition at least once, even when millis is 0.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			value = condition.call();
			// Any non-null answer other than Boolean.FALSE ends the wait, so a condition may
			// return a found object or true.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return value;
	}
}
