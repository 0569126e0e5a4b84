/*
 * Drives each way of logging out in Robolectric against a test Cloud, and checks what each one
 * leaves behind. The ways are the settings exit button, a forced logout when the same account logs
 * in from a second XMPP connection, the back key on Login, and the hidden server switch. Each test
 * logs in through AccountTest's helpers and acts on real activity and service instances. It then
 * reads SettingsStore, the shadowed notification manager, the recorded intents and the SDK's
 * connection manager. The server-switch test also points the SDK environment and the version API
 * base URL back at the shared cloud, because both are static and outlive the test.
 */
package net.alnetro.qinyuan.activity;

import static net.alnetro.qinyuan.activity.AccountTest.exitStatus;
import static net.alnetro.qinyuan.activity.AccountTest.login;
import static net.alnetro.qinyuan.activity.AccountTest.newUser;
import static net.alnetro.qinyuan.activity.AccountTest.started;
import static net.alnetro.qinyuan.activity.AccountTest.str;
import static net.alnetro.qinyuan.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;
import net.alnetro.qinyuan.remote.AppVersionApi;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.qinyuan.settings.AppConstants;
import net.alnetro.qinyuan.settings.NotificationHelper;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.standin.cloud.Cloud;

/** Log out from settings, forced logout, exit and the server switch. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	/**
	 * The application shared by every test in the run; its shadow records the activities and
	 * services started and stopped.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs after every test, failed ones included, so the next test does not inherit this one's
	 * login.
	 */
	@After
	public void tearDown() throws Exception {
		AccountTest.reset();
	}

	/**
	 * Polls for up to 10 seconds until the SDK's connection manager reports no login; returns
	 * false if it is still logged in by then.
	 */
	private boolean closed() throws Exception {
		return TestApplication.waitFor(10000, () -> !ManagerFactory.getConnectionManager().isLogin());
	}

	@Test
	public void logoutFromSettingsClearsAllAndOpensLogin() throws Exception {
		Cloud.User u = newUser();
		login(u.mobile, "test1234");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// One notification and one unread alarm are put in place so the test can see what the
		// logout removes: the notification must go, and the alarm count is checked against the
		// next user.
		NotificationHelper.getInstance().showNotification(7, new Notification.Builder(app, "c").build());
		AlarmInfoDao.insertAlarm(new AlarmInfo(AlarmInfo.Type.ALARM));
		assertEquals(1, AlarmInfoDao.countUnread());
		settings.findViewById(R.id.exit_login).performClick();
		// The exit row only asks first; the logout happens on the confirm dialog's positive
		// button.
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();

		assertNotNull(started(LoginActivity.class));
		assertTrue(settings.isFinishing());
		// The uid and password are blanked while the username stays, so the stored user still
		// names the last account.
		User stored = SettingsStore.getInstance().getUser();
		assertEquals("", stored.uid);
		assertEquals("", stored.password);
		assertEquals(u.mobile, stored.username);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Zero shadowed notifications means the one posted above was cancelled by the logout.
		assertEquals(0, shadowOf(nm).size());
		assertTrue(closed());
		// the next user gets an own database
		login(newUser().mobile, "test1234");
		assertEquals(0, AlarmInfoDao.countUnread());
	}

	@Test
	public void forcedLogoutOpensLoginWithTheMessage() throws Exception {
		// no user stored at all: a screen that needs one opens Login
		Robolectric.buildActivity(AutolockSettingActivity.class).setup();
		// With no stored user, the Login intent carries no LinkusException, unlike the forced
		// cases below.
		assertNull(started(LoginActivity.class).getSerializableExtra("LinkusException"));

		// the same account logs in elsewhere: the SDK reports -1009
		Cloud.User u = newUser();
		login(u.mobile, "test1234");
		// CoreService is created after the login so it is running when the second connection takes
		// the account over.
		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
		// A second client logs in with the same mobile number and password on the cloud's XMPP
		// port.
		XMPPConnection other = new XMPPConnection("127.0.0.1", TestApplication.cloud.xmppPort());
		try {
			// The lambda waits until the SDK is logged out and the stored uid is blank; this
			// forced path reports status -1, where the back key below gives 0.
			int status = exitStatus(() -> {
				other.connect();
				other.login(u.mobile, "test1234", "android");
				TestApplication.waitFor(10000, () -> !ManagerFactory.getConnectionManager().isLogin()
						&& "".equals(SettingsStore.getInstance().getUser().uid));
			});
			assertEquals(-1, status);
		} finally {
			// Disconnecting and destroying the service here keeps a failed assert from leaving a
			// live session or a running service for later tests.
			other.disconnect();
			service.destroy();
		}
		Intent intent = started(LoginActivity.class);
		assertEquals(-1009, ((LinkusException) intent.getSerializableExtra("LinkusException")).getCode());
		// Earlier toasts are cleared so that the latest toast can only come from the Login screen
		// built next.
		ShadowToast.reset();
		Robolectric.buildActivity(LoginActivity.class, intent).setup();
		assertEquals(str(R.string.kickout), ShadowToast.getTextOfLatestToast());

		// the uid is lost: the next screen opens Login with the same message and goes no further
		shadowOf(app).clearStartedServices();
		Robolectric.buildActivity(AutolockSettingActivity.class).setup();
		intent = started(LoginActivity.class);
		assertEquals(-1009, ((LinkusException) intent.getSerializableExtra("LinkusException")).getCode());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void backOnLoginExitsTheApp() throws Exception {
		Cloud.User u = newUser();
		login(u.mobile, "test1234");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Back on Login ends with exit status 0, not the -1 of a forced logout.
		assertEquals(0, exitStatus(() -> login.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertTrue(login.isFinishing());
		// The first stopped service recorded is CoreService, so leaving from Login stops it.
		assertEquals(CoreService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(closed());
		assertEquals(u.mobile, SettingsStore.getInstance().getUser().username);
	}

	/**
	 * Reads a string from the default shared preferences; null when the key was never written.
	 */
	private String pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
	}

	@Test
	public void switchServerSavesTheHostsForTheNextStart() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Nine taps on the login icon open nothing; the tenth opens the switch screen.
		for (int i = 0; i < 9; i++) {
			login.loginIcon.performClick();
		}
		assertNull(shadowOf(app).getNextStartedActivity());
		login.loginIcon.performClick();
		Intent open = started(SwitchEnvironmentActivity.class);
		SwitchEnvironmentActivity sw = Robolectric.buildActivity(SwitchEnvironmentActivity.class, open).setup().get();
		Cloud cloud = TestApplication.cloud;
		// The screen shows the XMPP host in use, here the shared cloud's.
		assertEquals(cloud.xmppHost(), ((TextView) sw.findViewById(R.id.tv_current_env)).getText().toString());
		// OK with nothing typed keeps the saved hosts
		assertEquals(0, exitStatus(() -> sw.findViewById(R.id.btn_OK).performClick()));
		assertEquals(cloud.xmppHost(), pref(AppConstants.xmppServerKeyName));
		assertEquals(cloud.httpBase(), pref(AppConstants.httpServerKeyName));

		// A second Cloud is started so the saved hosts can be told apart from the first cloud's.
		Cloud other = Cloud.start();
		try {
			SwitchEnvironmentActivity sw2 = Robolectric.buildActivity(SwitchEnvironmentActivity.class, open).setup().get();
			type(sw2, R.id.et_env, other.xmppHost());
			type(sw2, R.id.et_http_env, other.httpBase());
			assertEquals(0, exitStatus(() -> sw2.findViewById(R.id.btn_OK).performClick()));
			assertEquals(other.xmppHost(), pref(AppConstants.xmppServerKeyName));
			assertEquals(other.httpBase(), pref(AppConstants.httpServerKeyName));

			// next start: the splash takes the HTTP base URL, and a user of the other cloud logs in
			Robolectric.buildActivity(SplashActivity.class).setup();
			assertEquals(other.httpBase(), AppVersionApi.baseUrl);
			login(other.addUser(AccountTest.mobile(), "test1234", "O").mobile, "test1234");
		} finally {
			// Runs whether or not the asserts pass: the login is reset, and the static SDK
			// environment and AppVersionApi base URL go back to the shared cloud before the second
			// one stops.
			AccountTest.reset();
			ManagerFactory.setEnvironment(cloud.xmppHost(), cloud.httpBase());
			AppVersionApi.baseUrl = cloud.httpBase();
			other.stop();
		}
	}
}
