/*
 * Calls NetChangeReceiver directly with a CONNECTIVITY_ACTION intent and checks which service
 * start the application records. The scenario runs in a fixed order. A login is made and its
 * connection dropped. The net change must yield a CoreService intent, and starting the service
 * from that intent must bring the login back. After a logout, a further start command must not log
 * in. The destroyed service's Wi-Fi scan is checked. Finally, with no active network, the receiver
 * must start nothing.
 */
package net.alnetro.qinyuan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.activity.AccountTest;
import net.alnetro.qinyuan.receiver.NetChangeReceiver;

/** A network change restarts CoreService, which logs the saved user in again. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		AccountTest.reset();
	}

	/**
	 * Clearing the recorded starts first means getNextStartedService reports only a start caused
	 * by this broadcast, or null if the receiver started no service.
	 */
	private Intent netChange() {
		shadowOf(app).clearStartedServices();
		new NetChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void netChangeRestartsCoreServiceWhichLogsInAgain() throws Exception {
		AccountTest.login(AccountTest.newUser().mobile, "test1234");
		// With the earlier login's connection closed, a login seen after the restart can only come
		// from the started service.
		ManagerFactory.getConnectionManager().closeConnectionAndInvoke("network lost");
		Intent start = netChange();
		assertEquals(CoreService.class.getName(), start.getComponent().getClassName());
		// Flags 0 and start id 1; the later start command uses id 2, as a second delivery to the
		// same service instance.
		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1);
		try {
			assertTrue(TestApplication.waitFor(10000, () -> ManagerFactory.getConnectionManager().isLogin()));

			// after a logout a restart logs no one in
			LinkusApplication.getInstance().logout(null);
			assertTrue(TestApplication.waitFor(10000, () -> !ManagerFactory.getConnectionManager().isLogin()));
			service.startCommand(0, 2);
			// A fixed pause instead of waitFor, because here the test expects a login not to
			// appear, so there is no condition to wait for.
			Thread.sleep(1500);
			assertFalse(ManagerFactory.getConnectionManager().isLogin());
		} finally {
			// Runs even when an assertion fails, so the service is always destroyed before the
			// remaining checks and the next test.
			service.destroy();
		}
		assertFalse(service.get().wifiScanTask.cancel()); // the stopped service's Wi-Fi scan is stopped too

		// without a network nothing starts
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without active network info the receiver starts no service, so netChange returns null.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(netChange());
	}
}
