/*
 * Walks one user through the connection manager's login life: a failed login, a good one, being
 * pushed out when the same account logs in elsewhere, and logging out. Listeners for login
 * success, login error and connection close are added first and removed in cleanups. Each stage
 * can therefore assert both what the listeners heard and the manager's state.
 */
package net.alnetro.linkus.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.listener.ErrorListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.standin.cloud.Cloud;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

public class ConnectionJobTest extends SdkTestBase {

	@Test
	public void loginSessionListenersErrorsAndClose() throws Exception {
		final ConnectionManager manager = ManagerFactory.getConnectionManager();
		// Thread-safe lists and flag, since the listeners may be called on other threads.
		final List<String> logins = new CopyOnWriteArrayList<String>();
		final List<Integer> errors = new CopyOnWriteArrayList<Integer>();
		final AtomicBoolean closed = new AtomicBoolean();
		final SuccessListener<String> onLogin = logins::add;
		final ErrorListener onError = e -> errors.add(e.getCode());
		final ConnectionListener onClose = new ConnectionListener() {
			public void connectionClosed() {
				closed.set(true);
			}

			public void connectionClosedOnError(Exception e) {}
			public void reconnectingIn(int seconds) {}
			public void reconnectionSuccessful() {}
			public void reconnectionFailed(Exception e) {}
		};
		manager.addLoginSuccessListener(onLogin);
		manager.addLoginErrorListener(onError);
		manager.addConnectionListener(onClose);
		cleanups.add(() -> {
			manager.removeLoginSuccessListener(onLogin);
			manager.removeLoginErrorListener(onError);
			manager.removeConnectionListener(onClose);
		});
		Cloud.User user = newUser();

		try {
			manager.login(user.mobile, "wrong");
			fail();
		} catch (LinkusException e) {
			// A wrong password throws -1007, and the same code also reaches the error listener.
			assertEquals(-1007, e.getCode());
		}
		assertEquals(-1007, (int) errors.get(0));
		assertFalse(manager.isLogin());

		login(user);
		assertTrue(manager.isLogin());
		assertEquals(user.uid, manager.getUid());
		assertNotNull(manager.getToken());
		// The login listener receives the full JID: the user's bare JID plus a resource.
		assertTrue(logins.get(0).startsWith(user.jid() + "/"));
		assertEquals(user.jid(), ManagerFactory.getRosterManager().getLID());
		assertEquals(Cloud.SERVICE, RosterManager.getServiceName());

		// the same account signs in on another phone
		XMPPConnection other = new XMPPConnection("127.0.0.1", cloud().xmppPort());
		cleanups.add(other::disconnect);
		other.connect();
		// Logs in with the app's own resource name on another connection; the app's session is
		// then expected to get -1009 and to be logged out.
		other.login(user.mobile, PASSWORD, ConnectionManager.RESOURCE);
		assertTrue(waitFor(() -> errors.contains(-1009)));
		assertFalse(manager.isLogin());

		login(user);
		// Reset so the wait below passes only on a close caused by this logout.
		closed.set(false);
		manager.closeConnectionAndInvoke("logout");
		assertTrue(waitFor(closed::get));
		assertFalse(manager.isLogin());
		// Logging out also clears the uid.
		assertNull(manager.getUid());
	}
}
