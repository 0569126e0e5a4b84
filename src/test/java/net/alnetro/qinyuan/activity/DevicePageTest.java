/*
 * Robolectric tests that drive DeviceDataActivity and DeviceVersionActivity against StandinDevice
 * objects registered in TestApplication.cloud. Each test first logs a new user in with CoreService
 * created, so the local roster fills. It then registers devices, subscribes to them from their QR
 * text and waits for each roster row. Screens are opened through open or shown, so tearDown can
 * close them before destroying the service and stopping every StandinDevice. pageCall pumps the
 * main looper and reads the javascript: URLs the activity loads, which shows what reaches the
 * page. Calls on the bridge registered as "app" play the part of the page's own script.
 */
package net.alnetro.qinyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

/** The device page against stand-in devices: the skin, the bridge's Get and Set, Informs, rights and offline. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {
	/**
	 * Parameter paths used to build the bridge's Get and Set XML and to read values back from the
	 * StandinDevice.
	 */
	static final String POWER = "Device.WaterPurifier.Power";
	static final String TDS = "Device.WaterPurifier.TreatedWaterTDS";

	/**
	 * Everything a test creates is kept here so tearDown can close it even when an assertion fails
	 * midway.
	 */
	final List<StandinDevice> standins = new ArrayList<StandinDevice>();
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	ServiceController<CoreService> service;
	/**
	 * The URL the WebView loaded during onCreate, captured by open before later javascript: loads
	 * replace the last loaded URL.
	 */
	String skinUrl;

	@After
	public void tearDown() throws Exception {
		// Screens are stopped first so no activity still listens when the service is destroyed and
		// the account is reset. service is destroyed without a null check, so every test must call
		// loginWithService.
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		service.destroy();
		AccountTest.reset();
		// The roster cache is cleared so the next test's user starts with no rows from this one.
		ManagerFactory.getRosterManager().clearRosterItemCache();
		for (StandinDevice standin : standins) {
			standin.stop();
		}
	}

	/** The screen, closed after the test so that it no longer listens to the SDK. */
	<T extends Activity> T shown(ActivityController<T> screen) {
		screens.add(screen);
		return screen.get();
	}

	/** Logs a new user in with CoreService running, which keeps the local roster. */
	void loginWithService() throws Exception {
		AccountTest.login(AccountTest.newUser().mobile, "test1234");
		service = Robolectric.buildService(CoreService.class).create();
	}

	/**
	 * The StandinDevice is tracked in standins even when it is not started, so tearDown stops it
	 * either way. An offline one is started later by the test, as in the firmware test.
	 */
	StandinDevice standin(Cloud.Device device, boolean online) throws Exception {
		StandinDevice standin = new StandinDevice(TestApplication.cloud.xmppHost(), device.jid(), device.devicetype,
				device.deviceid, device.password);
		standins.add(standin);
		if (online) {
			standin.start();
		}
		return standin;
	}

	/** Adds the device from its QR text, as owner or not, and waits for its local row (online if asked). */
	static RosterItemDB add(Cloud.Device device, boolean owner, boolean online) throws Exception {
		// The lambda returns null until the row exists, has an auth value and, when online is
		// asked for, reports online, so waitFor keeps polling until then.
		ManagerFactory.getDeviceManager().subscribeDevice(ManagerFactory.getDeviceManager().decodeDeviceInfo(device.qrText()), owner);
		return TestApplication.waitFor(15000, () -> {
			RosterItemDB row = RosterItemStore.findByUser(device.jid());
			return row != null && row.getAuth() != null && (!online || row.isOnline()) ? row : null;
		});
	}

	/** Opens the device page as the device list does; keeps the page it loads first. */
	DeviceDataActivity open(RosterItemDB row) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDataActivity.class);
		// The row travels under this extra key, spelled as the activity reads it.
		intent.putExtra("rostem_item_seri", row);
		ActivityController<DeviceDataActivity> controller = Robolectric.buildActivity(DeviceDataActivity.class, intent).create();
		// Only create has run at this point, so the URL recorded is the one onCreate loaded,
		// before start or resume can load anything else.
		skinUrl = shadowOf(controller.get().webView).getLastLoadedUrl();
		return shown(controller.start().postCreate(null).resume().visible());
	}

	/**
	 * Runs the main looper task by task until the activity calls the page's function with an argument
	 * holding the text; returns that argument, unescaped, or null after 15 s.
	 */
	static String pageCall(WebView web, String function, String text) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		String seen = null;
		// Polls against a 15 s wall-clock deadline instead of running the looper to idle, because
		// replies arrive on other threads and post their tasks later.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			String url = shadowOf(web).getLastLoadedUrl();
			// each call builds a new string, so a repeated call is a new object
			if (url != seen && url.startsWith("javascript:" + function + "('")) {
				seen = url;
				Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(url.substring(function.length() + 13, url.length() - 2));
				StringBuffer argument = new StringBuffer();
				while (escape.find()) {
					// quoteReplacement keeps a decoded "$" or "\" from being read as a group
					// reference by appendReplacement.
					escape.appendReplacement(argument, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
				}
				// A call without the text is skipped rather than returned, so a later call to the
				// same function can still match.
				if (escape.appendTail(argument).indexOf(text) >= 0) {
					return argument.toString();
				}
			}
			// When idle, sleeping 20 ms lets network threads post their work. Otherwise exactly
			// one task runs, so every load is checked before the next one can replace it.
			if (looper.isIdle()) {
				Thread.sleep(20);
			} else {
				looper.runOneTask();
			}
		}
		return null;
	}

	/**
	 * Builds the element as it appears in a cwmprpc body. For example, parameter(TDS, "12") yields
	 * <Parameter name="Device.WaterPurifier.TreatedWaterTDS">12</Parameter>, used both to send
	 * Sets and to find values in page calls.
	 */
	static String parameter(String key, String value) {
		return "<Parameter name=\"" + key + "\">" + value + "</Parameter>";
	}

	@Test
	public void pageGetsAndSetsThroughTheBridgeAndFollowsInforms() throws Exception {
		loginWithService();
		Cloud.Device device = TestApplication.cloud.addDevice(4017);
		StandinDevice standin = standin(device, true);
		DeviceDataActivity page = open(add(device, true, true));

		// the built-in skin of the type, and its config once loaded
		assertEquals("file:///android_asset/4017/index.html", skinUrl);
		assertEquals(View.GONE, page.warnLayout.getVisibility());
		DeviceJavascriptBridge app = (DeviceJavascriptBridge) shadowOf(page.webView).getJavascriptInterface("app");
		// getConfig returns JSON text; online and auth are compared as the strings "1".
		JSONObject config = new JSONObject(app.getConfig());
		assertEquals(device.jid(), config.getString("devicelid"));
		assertEquals("1", config.getString("online"));
		assertEquals("1", config.getString("auth"));
		// onPageFinished is called by hand, which makes the activity push setConfig, whose
		// argument carries the device's jid.
		shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, skinUrl);
		assertNotNull(pageCall(page.webView, "setConfig", device.jid()));

		// the page's Get, then a Set: the device changes and its ConfigChanged Inform reaches the page
		app.sendXmppPacket("0", "<cwmprpc xmlns=\"urn:cwmprpc\"><GetParameterValues><Parameter name=\"" + POWER
				+ "\"/><Parameter name=\"" + TDS + "\"/></GetParameterValues></cwmprpc>");
		// The Get names both paths, so a single showDeviceData call must hold TDS 12 and power on.
		assertTrue(pageCall(page.webView, "showDeviceData", parameter(TDS, "12")).contains(parameter(POWER, "on")));
		app.sendXmppPacket("1", "<cwmprpc xmlns=\"urn:cwmprpc\"><SetParameterValues>" + parameter(POWER, "off")
				+ "</SetParameterValues></cwmprpc>");
		// The value set must come back in a call that also carries ConfigChanged, so the device's
		// Inform is forwarded to the page.
		assertTrue(pageCall(page.webView, "showDeviceData", parameter(POWER, "off")).contains("ConfigChanged"));
		assertEquals("off", standin.getParameter(POWER));
		// A change made on the device side, with no request from the app, must also reach the page
		// as a ConfigChanged Inform.
		standin.changeParameter(TDS, "30");
		assertTrue(pageCall(page.webView, "showDeviceData", parameter(TDS, "30")).contains("ConfigChanged"));

		// a read-only user's Set is refused and the device keeps its value
		Cloud.Device shared = TestApplication.cloud.addDevice(4017);
		standin(shared, true);
		// owner false gives this user a read-only right to the second device.
		DeviceDataActivity readOnly = open(add(shared, false, true));
		// Clearing toasts first keeps an earlier toast from satisfying the wait below.
		ShadowToast.reset();
		((DeviceJavascriptBridge) shadowOf(readOnly.webView).getJavascriptInterface("app")).sendXmppPacket("1",
				"<cwmprpc xmlns=\"urn:cwmprpc\"><SetParameterValues>" + parameter(POWER, "off") + "</SetParameterValues></cwmprpc>");
		String refused = AccountTest.str(R.string.device_control_unautherized);
		assertTrue(TestApplication.waitFor(10000, () -> refused.equals(ShadowToast.getTextOfLatestToast())));
		// Index 1 is the shared device's StandinDevice, the second one registered in this test.
		assertEquals("on", standins.get(1).getParameter(POWER));

		// the page reads no other local file or origin, and a link that no app opens leaves the page as it is
		assertFalse(page.webView.getSettings().getAllowFileAccessFromFileURLs());
		assertFalse(page.webView.getSettings().getAllowUniversalAccessFromFileURLs());
		// checkActivities(true) makes starting an activity that nothing resolves throw. A true
		// return with no exception means the activity consumed the link and the page stays put.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "linkusopenurl:nosuchapp:open"));
	}

	@Test
	public void firmwareIsCheckedOnceTheDeviceIsOnlineAndUpgradedOverWifi() throws Exception {
		loginWithService();
		// The firmware is registered before the device so the version check finds 1.0.1 for type
		// 4018.
		TestApplication.cloud.addFirmware(4018, "1.0.1", "Cleaner water");
		Cloud.Device device = TestApplication.cloud.addDevice(4018);
		StandinDevice standin = standin(device, false);
		// Added offline: the roster row is accepted as soon as it has an auth value.
		DeviceDataActivity page = open(add(device, true, false));

		// no skin for the type: the layout that leads to the skin manager; the device is offline
		assertEquals(View.VISIBLE, page.loadSkinLayout.getVisibility());
		page.findViewById(R.id.to_skin_mgr_btn).performClick();
		assertNotNull(AccountTest.started(SkinMgrListActivity.class));
		assertEquals(View.VISIBLE, page.warnLayout.getVisibility());
		assertEquals(AccountTest.str(R.string.device_offline), page.warnText.getText().toString());

		// online, its version is checked and the update offered; accepting it opens the version screen
		standin.start();
		assertTrue(TestApplication.waitFor(15000, () -> ShadowDialog.getLatestDialog() != null));
		assertEquals(View.GONE, page.warnLayout.getVisibility());
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
		// The intent the dialog started is replayed through Robolectric, because started
		// activities are only recorded, not created.
		DeviceVersionActivity version = shown(Robolectric.buildActivity(DeviceVersionActivity.class,
				AccountTest.started(DeviceVersionActivity.class)).setup());

		// the device downloads the image and upgrades, reporting its progress to done
		String done = AccountTest.str(R.string.upgrade_success);
		// The success toast is the sign that progress reached the end. The device's reported
		// version, the screen's label and the hidden progress layout are then checked against it.
		assertTrue(TestApplication.waitFor(15000, () -> done.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1.0.1", standin.getParameter("Device.DeviceInfo.SoftwareVersion"));
		assertEquals("1.0.1", version.firmwareVersionView.getText().toString());
		assertEquals("Stand-in Appliances", ((TextView) version.findViewById(R.id.manufacturer_txt)).getText().toString());
		assertEquals(View.GONE, version.progressLayout.getVisibility());
	}

	@Test
	public void versionScreenShowsTheDeviceButRefusesAReadOnlyUsersUpgrade() throws Exception {
		loginWithService();
		Cloud.Device device = TestApplication.cloud.addDevice(4015);
		StandinDevice standin = standin(device, true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceVersionActivity.class);
		// DeviceVersionActivity takes the device info and a roster row added read-only (owner
		// false).
		intent.putExtra("deviceInfo", new DeviceInfoDB(device.jid()));
		intent.putExtra("rosterItemDB", add(device, false, true));
		DeviceVersionActivity version = shown(Robolectric.buildActivity(DeviceVersionActivity.class, intent).setup());
		// The screen fills its version from the device asynchronously, so the test waits for
		// "1.0.0".
		assertTrue(TestApplication.waitFor(15000, () -> "1.0.0".equals(version.firmwareVersionView.getText().toString())));
		// The MAC shown is the device's parameter in upper case.
		assertEquals(standin.getParameter("Device.DeviceInfo.MACAddress").toUpperCase(), ((TextView) version.findViewById(R.id.mac_address_txt)).getText().toString());

		ShadowToast.reset();
		version.findViewById(R.id.software_version).performClick();
		assertEquals(AccountTest.str(R.string.device_control_unautherized), ShadowToast.getTextOfLatestToast());
		// A null otaTask shows that the refused click started no upgrade.
		assertEquals(null, version.otaTask);
	}
}
