package net.alnetro.qinyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.security.Permission;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import net.alnetro.linkus.helper.security.PasswordEncoder;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.db.DatabaseManager;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.standin.cloud.Cloud;

/** Log in, register, reset and change the password from their screens; helpers for the other account tests. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static String mobile() {
		// Eight random digits, zero-padded, follow 139 to give an 11-digit number; for example
		// nextInt 42 gives 13900000042, so each test normally gets a mobile the cloud has not
		// seen.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	public static Cloud.User newUser() {
		// Every new user shares the password test1234, which the tests type when they log in.
		return TestApplication.cloud.addUser(mobile(), "test1234", "T");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The next started activity of this class (others are skipped), or null after 10 s. */
	static Intent started(Class<?> cls) throws Exception {
		return TestApplication.waitFor(10000, () -> {
			// Drains the queue of started activities: intents of other classes are consumed and
			// dropped, so a later call cannot see them, and a null when the queue runs dry lets
			// waitFor try again.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (i.getComponent().getClassName().equals(cls.getName())) {
					return i;
				}
			}
			return null;
		});
	}

	/** Clicks and waits for the toast. */
	static void assertToast(View v, String expected) throws Exception {
		// Clearing first stops an identical toast from an earlier click from satisfying the wait.
		ShadowToast.reset();
		v.performClick();
		TestApplication.waitFor(10000, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		// The wait's result is not checked, so this assertion is what fails on a timeout, showing
		// the expected and actual text.
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	public static LoginActivity login(String account, String password) throws Exception {
		// setup() runs create, start and resume, so the views exist before typing.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, account);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_btn).performClick();
		// Login counts as successful only when HomeActivity is started; otherwise this fails after
		// the 10 s wait.
		assertNotNull(started(HomeActivity.class));
		return login;
	}

	/** Runs the action with System.exit turned into a SecurityException; returns the exit status (MIN_VALUE if none). */
	static int exitStatus(ThrowingRunnable action) throws Exception {
		// An array lets the anonymous SecurityManager write the status; MIN_VALUE marks that no
		// exit was attempted.
		final int[] status = { Integer.MIN_VALUE };
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission keeps the replacement manager from blocking the
			// test's own work, including restoring the old manager in finally.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				// Throwing keeps System.exit from ending the test JVM; on this thread the
				// exception unwinds out of action.run and is swallowed below, while on another
				// thread it ends that thread and the status is still recorded.
				throw new SecurityException("exit " + s);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the exit
		} finally {
			// Restored in finally, so a failing assertion inside the action does not leave exits
			// blocked for later tests.
			System.setSecurityManager(old);
		}
		return status[0];
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}

	/**
	 * Lets logout and exit threads end, stops the service's queued roster and login work, closes the connection and
	 * forgets the cached user, as a new process would.
	 */
	public static void reset() throws Exception {
		// Waits until no thread has a frame whose class name ends in LogoutTask or ExitAppTask, so
		// their work cannot run against the state cleared below.
		TestApplication.waitFor(10000, () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().endsWith("LogoutTask") || f.getClassName().endsWith("ExitAppTask")));
		CoreService.stopRosterExecutor();
		CoreService.stopCommandExecutor();
		ManagerFactory.getConnectionManager().closeConnectionAndInvoke("test");
		LinkusApplication.setCurrentUser(null);
		DatabaseManager.getInstance().close();
		// This flag lives on CoreService for the whole process, so it is cleared with the rest of
		// the session state.
		CoreService.setGestureLockDue(false);
	}

	@After
	public void tearDown() throws Exception {
		// Runs even when a test fails, so a failed test does not leave a logged-in connection
		// behind for the next one.
		reset();
	}

	@Test
	public void loginChecksInputThenLogsInOrShowsError() throws Exception {
		Cloud.User u = newUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View button = login.findViewById(R.id.login_btn);
		// The local checks are hit in order: empty account, badly formatted account (12345), then
		// empty password, each with its own toast.
		type(login, R.id.username, "");
		assertToast(button, str(R.string.plz_input_account));
		type(login, R.id.username, "12345");
		assertToast(button, str(R.string.wrong_format_account));
		type(login, R.id.username, u.mobile);
		type(login, R.id.password, "");
		assertToast(button, str(R.string.plz_input_password));
		type(login, R.id.password, "wrong999");
		// with CoreService listening, as in the app, the SDK's -1007 does not end the app
		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
		try {
			// MIN_VALUE shows that System.exit was never called while the wrong-password toast
			// appeared.
			assertEquals(Integer.MIN_VALUE, exitStatus(() -> assertToast(button, str(R.string.wrong_account_or_password))));
		} finally {
			// Destroyed in finally, so the service does not stay alive if the toast never comes.
			service.destroy();
		}
		assertFalse(LinkusApplication.isLoggedIn());
		// The mask view must be gone again after the failure, leaving the screen usable.
		assertEquals(View.GONE, login.maskView.getVisibility());

		login(u.uid, "test1234"); // a uid is an account too
		// The stored user carries the uid and the JID the cloud gives it, whichever account form
		// was typed.
		assertEquals(u.uid, SettingsStore.getInstance().getUser().uid);
		assertEquals(u.jid(), SettingsStore.getInstance().getUser().JID);
		assertTrue(LinkusApplication.isLoggedIn());
		assertTrue(ManagerFactory.getConnectionManager().isLogin());
	}

	/** From Login opens the screen, gets the SMS code (sent to mobile), sends password new12345; Login then logs in. */
	private static <T extends Activity> void viaLogin(int open, Class<T> screen, String account, String mobile, int submit)
			throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(open).performClick();
		// Keeping this intent lets the screen's result be delivered to Login as the answer to this
		// same request.
		Intent intent = started(screen);
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		type(a, R.id.mobilephone, account);
		a.findViewById(R.id.get_vicode_btn).performClick();
		String code = TestApplication.waitFor(10000, () -> TestApplication.cloud.lastSmsCode(mobile));
		assertNotNull(code);
		type(a, R.id.verification_code, code);
		type(a, R.id.password, "new12345");
		type(a, R.id.repassword, "new12345");
		a.findViewById(submit).performClick();
		// Submitting is asynchronous, and the screen finishes only after the cloud has accepted
		// the code and the password.
		assertTrue(TestApplication.waitFor(10000, a::isFinishing));
		// The two activities were built separately, so the screen's result is handed to Login by
		// hand, and Login then logs in with it.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertNotNull(started(HomeActivity.class));
	}

	@Test
	public void registerThenLoginLogsTheNewUserIn() throws Exception {
		String mobile = mobile();
		// For registration, the typed account and the mobile that receives the SMS are the same.
		viaLogin(R.id.register_btn, RegisterActivity.class, mobile, mobile, R.id.register_btn);
		// The cloud stores the encoded password, so it is compared with PasswordEncoder.encode of
		// the typed one.
		assertEquals(PasswordEncoder.encode("new12345"), TestApplication.cloud.findUser(mobile).password);
		assertEquals(TestApplication.cloud.findUser(mobile).uid, LinkusApplication.getCurrentUser().uid);
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() throws Exception {
		Cloud.User u = newUser();
		viaLogin(R.id.find_pass_btn, ResetPsdActivity.class, u.uid, u.mobile, R.id.reset_btn);
		// u is the cloud's own record, so its password field shows the reset directly.
		assertEquals(PasswordEncoder.encode("new12345"), u.password);
		assertEquals(u.uid, LinkusApplication.getCurrentUser().uid);
	}

	@Test
	public void changePasswordChecksTheOldOneAndTheNextLoginTakesTheNew() throws Exception {
		Cloud.User u = newUser();
		login(u.mobile, "test1234");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		View ok = change.findViewById(R.id.changepassword_confirm_btn);
		// A wrong current password with matching new ones isolates the current-password check.
		type(change, R.id.nowpassword, "other123");
		type(change, R.id.newpassword, "new12345");
		type(change, R.id.renewpassword, "new12345");
		assertToast(ok, str(R.string.wrong_current_password));
		type(change, R.id.nowpassword, "test1234");
		ok.performClick();
		assertTrue(TestApplication.waitFor(10000, change::isFinishing));
		// The cloud keeps the encoded form, while the local settings hold the plain text.
		assertEquals(PasswordEncoder.encode("new12345"), u.password);
		assertEquals("new12345", SettingsStore.getInstance().getUser().password);

		// reset drops the connection and the cached user, so the following login must go through
		// the cloud with the new password.
		reset();
		login(u.mobile, "new12345");
	}

	@Test
	public void accountErrorsShowAndKeepTheScreen() throws Exception {
		// register: a taken mobile gets no code and frees the button; a wrong code does not register
		Cloud.User u = newUser();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.mobilephone, u.mobile);
		View getCode = reg.findViewById(R.id.get_vicode_btn);
		// This message is compared as literal text, not through a string resource.
		assertToast(getCode, "the mobile number is registered");
		// The code button must be enabled again after the refusal, so the user can retry.
		assertTrue(getCode.isEnabled());
		String mobile = mobile();
		type(reg, R.id.mobilephone, mobile);
		type(reg, R.id.verification_code, "000000");
		type(reg, R.id.password, "abc12345");
		// The mismatch abc12345/abc12346 trips the local check first; once it is fixed, the
		// made-up code 000000 reaches the cloud, which answers forbidden.
		type(reg, R.id.repassword, "abc12346");
		View register = reg.findViewById(R.id.register_btn);
		assertToast(register, str(R.string.two_passwords_not_match));
		type(reg, R.id.repassword, "abc12345");
		assertToast(register, str(R.string.forbidden));
		assertFalse(reg.isFinishing());
		// No user was created under the new mobile.
		assertNull(TestApplication.cloud.findUser(mobile));

		// change password: the server refuses an old password changed elsewhere; the stored one stays
		login(u.mobile, "test1234");
		// Changing the cloud record directly makes test1234 stale on the server while the app
		// still holds it.
		u.password = PasswordEncoder.encode("else1234");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(change, R.id.nowpassword, "test1234");
		type(change, R.id.newpassword, "test1234");
		// A new password equal to the current one is refused locally first.
		type(change, R.id.renewpassword, "test1234");
		View ok = change.findViewById(R.id.changepassword_confirm_btn);
		assertToast(ok, str(R.string.new_password_must_different_with_current));
		type(change, R.id.newpassword, "new12345");
		type(change, R.id.renewpassword, "new12345");
		assertToast(ok, str(R.string.forbidden));
		assertFalse(change.isFinishing());
		// The settings still hold the old password after the server refused the change.
		assertEquals("test1234", SettingsStore.getInstance().getUser().password);
	}
}
