/*
 * Robolectric tests of how the splash screen routes at start-up. With no logged-in user, the
 * splash starts CoreService, then opens LoginActivity and finishes itself. With a logged-in user,
 * it reaches HomeActivity and leaves the gesture lock due. tearDown calls AccountTest.reset after
 * every test, so a login from one test never carries into the next.
 */
package net.alnetro.qinyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.service.CoreService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashStartsCoreServiceAndGoesToLoginWithoutUser() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// getNextStartedService returns the earliest recorded start, so CoreService has to be the
		// first service the splash starts.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CoreService.class.getName(), service.getComponent().getClassName());
		// The next activity is polled through TestApplication.waitFor, bounded by 3000, rather
		// than read once, because it may be started after setup returns.
		Intent next = TestApplication.waitFor(3000, () -> shadowOf(splash).getNextStartedActivity());
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@After
	public void tearDown() throws Exception {
		AccountTest.reset();
	}

	@Test
	public void splashGoesHomeForALoggedInUserAndAsksTheGesture() throws Exception {
		AccountTest.login(AccountTest.newUser().mobile, "test1234");
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertNotNull(AccountTest.started(HomeActivity.class));
		assertTrue(CoreService.isGestureLockDue());
	}
}
