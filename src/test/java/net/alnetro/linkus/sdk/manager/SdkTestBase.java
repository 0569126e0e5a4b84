package net.alnetro.linkus.sdk.manager;

import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Users, devices and waits for the SDK job tests; each test logs out and stops its devices at the end. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	static final String PASSWORD = "secret12";
	static final Random random = new Random();
	/**
	 * Every device started through standin, stopped when the test ends.
	 */
	final List<StandinDevice> standins = new ArrayList<StandinDevice>();
	/**
	 * Undo actions registered by helpers and tests, run first in logOut.
	 */
	final List<Runnable> cleanups = new ArrayList<Runnable>();

	static Cloud cloud() {
		return TestApplication.cloud;
	}

	static Cloud.User newUser() {
		// The mobile is "139" plus eight zero-padded digits, so nextInt 4217 gives "13900004217",
		// always eleven characters. Every user shares PASSWORD, which login relies on.
		return cloud().addUser("139" + String.format("%08d", random.nextInt(100000000)), PASSWORD, "Nick" + random.nextInt(1000));
	}

	static <T> T waitFor(Callable<T> condition) throws Exception {
		// Waits up to 15 seconds and returns the last answer, so a timeout gives null or false for
		// the caller to assert.
		return TestApplication.waitFor(15000, condition);
	}

	/** A stand-in for the device, logged in to the cloud, or only on the LAN. */
	StandinDevice standin(Cloud.Device device, boolean lanOnly) throws Exception {
		StandinDevice standin = new StandinDevice(cloud().xmppHost(), device.jid(), device.devicetype, device.deviceid, device.password);
		standins.add(standin);
		if (lanOnly) {
			// startLan keeps the device off the cloud, so only a LAN search can reach it; start
			// logs it in to the cloud.
			standin.startLan();
		} else {
			standin.start();
		}
		return standin;
	}

	static boolean available(String lid) {
		// Reads the cached roster item, so this is false until the roster holds the device.
		return PresenceManager.isAvailable(ManagerFactory.getRosterManager().getRosterItem(lid));
	}

	/** What the roster listener (CoreService's way) hears: "added LID", "updated LID name [groups]", "removed LID", "presence LID type". */
	List<String> rosterEvents() {
		final List<String> events = new CopyOnWriteArrayList<String>();
		final RosterItemsListener listener = new RosterItemsListener() {
			public void rosterItemAdded(ArrayList<RosterItem> items) {
				items.forEach(item -> events.add("added " + item.LID));
			}

			public void rosterItemUpdated(ArrayList<RosterItem> items) {
				items.forEach(item -> events.add("updated " + item.LID + " " + item.name + " " + item.groupNames));
			}

			public void rosterItemRemoved(ArrayList<RosterItem> items) {
				items.forEach(item -> events.add("removed " + item.LID));
			}

			public void presenceChange(RosterItem item) {
				events.add("presence " + item.LID + " " + item.presenceType);
			}
		};
		ManagerFactory.getRosterManager().addRosterItemsListener(listener);
		cleanups.add(() -> ManagerFactory.getRosterManager().removeRosterItemsListener(listener));
		return events;
	}

	/** Logs in as the app's LoginTask does (mobile and password). */
	static void login(Cloud.User user) throws Exception {
		ManagerFactory.getConnectionManager().login(user.mobile, PASSWORD);
	}

	/** Subscribes to the device from its QR text as BaseActivity.addDevice does and waits for its roster item. */
	static RosterItem add(Cloud.Device device, boolean owner) throws Exception {
		DeviceQrInfo qr = ManagerFactory.getDeviceManager().decodeDeviceInfo(device.qrText());
		ManagerFactory.getDeviceManager().subscribeDevice(qr, owner);
		// waitFor returns null on timeout, hence the assertion.
		RosterItem item = waitFor(() -> ManagerFactory.getRosterManager().getRosterItem(device.jid()));
		assertNotNull(item);
		return item;
	}

	@After
	public void logOut() {
		// Listener removals run while the connection and managers are still up, before logout.
		for (Runnable cleanup : cleanups) {
			cleanup.run();
		}
		ManagerFactory.getDeviceManager().unSubscibeLocalDevice();
		ManagerFactory.getConnectionManager().closeConnectionAndInvoke("test");
		// Clearing the cache keeps one test's roster items out of the next test.
		ManagerFactory.getRosterManager().clearRosterItemCache();
		// Devices stop last, after the user has logged out.
		for (StandinDevice standin : standins) {
			standin.stop();
		}
	}
}
