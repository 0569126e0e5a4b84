/*
 * Drives the app from SplashActivity through each activity it starts, as a device would. Every
 * started activity is built and set up in turn, and pending service intents become running
 * services. If a user is given, it fills in the login screen and clicks its button. When no
 * further screen comes, it prints the visible texts of the screen it landed on.
 */
package net.alnetro.qinyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import net.alnetro.qinyuan.activity.LoginActivity;
import net.alnetro.qinyuan.activity.SplashActivity;

/**
 * Not a test: starts the app in Robolectric against a running stand-in cloud and prints the screens it
 * goes through (README: -Dtest=AppLauncher -Dcloud.xmpp=... -Dcloud.http=... [-Dlogin.user= -Dlogin.password=]).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	/**
	 * Kept across calls, so each service class is created once and later intents only start it
	 * again.
	 */
	private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();

	@Test
	public void launch() throws Exception {
		System.out.println("Screen: SplashActivity");
		Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
		String user = System.getProperty("login.user");
		// Logs in only when the chain stopped on the login screen and a user was given; the
		// password defaults to empty.
		if (screen instanceof LoginActivity && user != null) {
			((EditText) screen.findViewById(R.id.username)).setText(user);
			((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("login.password", ""));
			screen.findViewById(R.id.login_btn).performClick();
			screen = follow(screen);
		}
		startServices();
		// The condition never answers, so this runs the main looper for the full three seconds and
		// lets the services settle.
		TestApplication.waitFor(3000, () -> null);
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("Landed on " + screen.getClass().getSimpleName() + ":" + texts);
	}

	private static Activity follow(final Activity from) throws Exception {
		startServices();
		// Gives each screen up to 15 seconds to start the next one; if none comes, the chain ends
		// here.
		Intent next = TestApplication.waitFor(15000, () -> shadowOf(from).getNextStartedActivity());
		if (next == null) {
			return from;
		}
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Screen: " + type.getSimpleName());
		// Recurses until a screen starts nothing and returns that last screen.
		return follow(Robolectric.buildActivity(type, next).setup().get());
	}

	/** Creates (once) and starts the services the app asked for, as the system would. */
	private static void startServices() throws Exception {
		// Drains every service start the app has requested since the last call.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			Class<? extends Service> type = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
			if (!services.containsKey(type)) {
				System.out.println("Service: " + type.getSimpleName());
				services.put(type, Robolectric.buildService(type, s).create());
			}
			// Each intent is delivered as a start command with flags 0 and start id 1.
			services.get(type).withIntent(s).startCommand(0, 1);
		}
	}

	private static void collect(View view, StringBuilder out) {
		// An invisible view hides its whole subtree, so none of its texts are collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty texts are printed, each on its own line indented by two spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
