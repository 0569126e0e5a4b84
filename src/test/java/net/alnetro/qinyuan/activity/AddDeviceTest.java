package net.alnetro.qinyuan.activity;

import static net.alnetro.qinyuan.activity.AccountTest.login;
import static net.alnetro.qinyuan.activity.AccountTest.newUser;
import static net.alnetro.qinyuan.activity.AccountTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import net.alnetro.linkus.sdk.listener.BleDeviceDistanceChangeListener;
import net.alnetro.linkus.sdk.listener.BleValueUpdatedListener;
import net.alnetro.linkus.sdk.manager.BlueToothDeviceManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.UdpOnboarder;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.db.DatabaseManager;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;
import net.alnetro.standin.device.UdpOnboardingDevice;

/** Adding a device from its screens: QR scan, the wizard, Wi-Fi onboarding, BLE pairing. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	static final String HOME = "HomeWifi", HOME_BSSID = "0a:1b:2c:3d:4e:5f";
	/** One loopback address per run, for the onboarding broadcasts and the device's hotspot gateway. */
	final String loopback = "127." + (1 + new Random().nextInt(250)) + "." + new Random().nextInt(250) + "." + (2 + new Random().nextInt(250));
	/**
	 * Undo steps collected during a test, run by tearDown in the order they were added.
	 */
	final List<Runnable> cleanups = new ArrayList<Runnable>();

	@After
	public void tearDown() throws Exception {
		ManagerFactory.getOnboardingManager().stopOnBoarding(); // the redirect stays, so nothing left goes out
		cleanups.forEach(Runnable::run);
		AccountTest.reset();
		DatabaseManager.getInstance().close(); // the next user's database, as in a new process
	}

	/** A device account with its stand-in logged in to the cloud. */
	Cloud.Device online(int type) throws Exception {
		Cloud.Device device = TestApplication.cloud.addDevice(type);
		StandinDevice standin = new StandinDevice(TestApplication.cloud.xmppHost(), device.jid(), type, device.deviceid, device.password);
		standin.start();
		cleanups.add(standin::stop);
		return device;
	}

	/** The phone on the Wi-Fi network, with this run's loopback address as the gateway. */
	void joinWifi(String ssid, String bssid) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		byte[] gateway = InetAddress.getByName(loopback).getAddress();
		dhcp.gateway = (gateway[0] & 0xFF) | (gateway[1] & 0xFF) << 8 | (gateway[2] & 0xFF) << 16 | (gateway[3] & 0xFF) << 24;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// Wi-Fi is reported as the connected active network, so the app sees the phone online over
		// Wi-Fi.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A device not on Wi-Fi yet, answering onboarding on this run's loopback address. */
	UdpOnboardingDevice offline(Cloud.Device device) throws Exception {
		// The SDK's onboarding traffic goes to this run's address; the field is static and stays
		// set after the test.
		UdpOnboarder.redirectHost = loopback;
		UdpOnboardingDevice standin = new UdpOnboardingDevice(loopback, HOME_BSSID, device.jid(), device.devicetype, device.deviceid,
				device.password, device.mac);
		standin.start();
		cleanups.add(standin::stop);
		return standin;
	}

	/** Clicks the item of the device list's "+" menu. */
	DevicesActivity addMenu(int item) {
		ActivityController<DevicesActivity> controller = Robolectric.buildActivity(DevicesActivity.class).setup();
		cleanups.add(controller::destroy); // its SDK listeners go with it
		DevicesActivity devices = controller.get();
		// funButton opens the + popup; the latest popup window is the one just shown, and the item
		// index picks the entry, with 1 used for the QR scan below.
		devices.funButton.performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_base_list);
		list.performItemClick(null, item, item);
		return devices;
	}

	static boolean added(Cloud.User user, Cloud.Device device, int auth) throws Exception {
		// Polls the cloud's auth level between user and device for up to 20 s, since adding goes
		// through the cloud asynchronously; the tests expect 3 after the wizard's
		// already-connected path and 1 after onboarding.
		return TestApplication.waitFor(20000, () -> TestApplication.cloud.auth(user.uid, device.uid) == auth);
	}

	@Test
	public void scannedQrOpensTheWizardThatAddsAnOnlineDevice() throws Exception {
		Cloud.User user = newUser();
		// The device is online, so the wizard's already-connected choice is enough to add it.
		Cloud.Device device = online(4015);
		login(user.mobile, "test1234");
		DevicesActivity devices = addMenu(1);
		Intent scan = started(ZXingCaptureActivity.class);
		ZXingCaptureActivity capture = Robolectric.buildActivity(ZXingCaptureActivity.class, scan).setup().get();
		capture.handleDecodeText(device.qrText()); // what the camera read
		assertTrue(capture.isFinishing());
		// The scan's result is handed to DevicesActivity by hand, and DevicesActivity then opens
		// the wizard with the decoded info.
		shadowOf(devices).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

		Intent wizard = started(AddDeviceWizardActivity.class);
		// The wizard receives the decoded QR under deviceInfoToAdd, and its LID is the device's
		// JID.
		DeviceQrInfo info = (DeviceQrInfo) wizard.getSerializableExtra("deviceInfoToAdd");
		assertEquals(device.jid(), info.LID);
		assertEquals(device.deviceid, info.deviceid);
		AddDeviceWizardActivity add = Robolectric.buildActivity(AddDeviceWizardActivity.class, wizard).setup().get();
		// Choosing that the device is already on the network adds it and closes the wizard
		// straight away.
		add.findViewById(R.id.device_connected_net).performClick();
		assertTrue(add.isFinishing());
		assertTrue(added(user, device, 3));
	}

	static String hotspot(Cloud.Device device) {
		String mac = device.mac.replace(":", "");
		// For example, MAC 02:11:22:33:44:55 with type 4017 gives the fixed prefix, then _4017_,
		// then 334455, the last six hex digits with the colons removed.
		return "Alnetro_" + device.devicetype + "_" + mac.substring(mac.length() - 6);
	}

	/** The device type catalogue as a sync stores it, with a type whose hotspots end with the MAC (mode 3). */
	static void knownType(int type) {
		DeviceType deviceType = new DeviceType(type);
		deviceType.onboarding = new int[] { 2, 3 };
		// This replaces the whole catalogue, so only this one type is known for the rest of the
		// test.
		SettingsStore.getInstance().setDeviceTypes(new ArrayList<DeviceType>(Arrays.asList(deviceType)));
	}

	/** Types the home Wi-Fi password and activates; the device gets the credentials and the user owns it. */
	static void activate(Intent onboarding, Cloud.User user, Cloud.Device device, UdpOnboardingDevice standin) throws Exception {
		OnboardingActivity page = Robolectric.buildActivity(OnboardingActivity.class, onboarding).setup().get();
		// The page shows the SSID of the Wi-Fi the phone is on, as set by joinWifi.
		assertEquals(HOME, ((TextView) page.findViewById(R.id.ap_ssid)).getText().toString());
		page.apPasswordEdit.setText("home-pass");
		page.findViewById(R.id.activate_btn).performClick();
		assertTrue(added(user, device, 1));
		assertEquals(HOME, standin.ssid);
		assertEquals("home-pass", standin.password);
		assertTrue(TestApplication.waitFor(10000, page::isFinishing));
	}

	@Test
	public void scannedQrOfAnOfflineDeviceLeadsThroughTheWizardToMulticastOnboarding() throws Exception {
		Cloud.User user = newUser();
		Cloud.Device device = TestApplication.cloud.addDevice(4015);
		UdpOnboardingDevice standin = offline(device);
		joinWifi(HOME, HOME_BSSID);
		login(user.mobile, "test1234");
		DevicesActivity devices = addMenu(1);
		Intent scan = started(ZXingCaptureActivity.class);
		ZXingCaptureActivity capture = Robolectric.buildActivity(ZXingCaptureActivity.class, scan).setup().get();
		capture.handleDecodeText(device.qrText()); // what the camera read
		assertTrue(capture.isFinishing());
		shadowOf(devices).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

		AddDeviceWizardActivity wizard = Robolectric.buildActivity(AddDeviceWizardActivity.class, started(AddDeviceWizardActivity.class))
				.setup().get();
		// The not-connected choice opens onboarding with the same decoded info.
		wizard.findViewById(R.id.device_unconnected_net).performClick();
		Intent onboarding = started(OnboardingActivity.class);
		assertEquals(device.jid(), ((DeviceQrInfo) onboarding.getSerializableExtra("deviceInfoToAdd")).LID);
		activate(onboarding, user, device, standin);
	}

	@Test
	public void hotspotNoticeOpensTheListWhosePickedDeviceIsOnboarded() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Cloud.User user = newUser();
		Cloud.Device device = TestApplication.cloud.addDevice(4017);
		UdpOnboardingDevice standin = offline(device);
		// Registers type 4017 with mode 3, so a hotspot name built as in hotspot() can be matched
		// to it.
		knownType(4017);
		joinWifi(HOME, HOME_BSSID);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		cleanups.add(() -> shadowOf(wifi).setScanResults(new ArrayList<ScanResult>())); // the service's scan goes on
		// Two networks are in range, an unrelated one and the device's hotspot; only the hotspot
		// must end up listed.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Neighbour", "12:34:56:78:9a:bc", "", -60, 2412),
				ShadowScanResult.newInstance(hotspot(device), "02:00:00:00:00:01", "", -40, 2437)));
		login(user.mobile, "test1234");

		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
		cleanups.add(service::destroy);
		// The service is expected to post its hotspot notice under id 4 once its scan sees the
		// hotspot, and this waits up to 15 s for it.
		Notification notice = TestApplication.waitFor(15000,
				() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4));
		assertNotNull(notice);
		assertTrue(CoreService.getWifiSsids().contains(hotspot(device)));
		// The notice's content intent is a PendingIntent, whose saved intent names the screen a
		// tap would open.
		Intent list = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(OnboardingSelectDeviceActivity.class.getName(), list.getComponent().getClassName());

		OnboardingSelectDeviceActivity select = Robolectric.buildActivity(OnboardingSelectDeviceActivity.class, list).setup().get();
		// Advances the main looper by 3 s, so the list's delayed work has run before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Only the device hotspot appears, not Neighbour.
		assertEquals(Arrays.asList(hotspot(device)), select.devices);
		ListView devices = select.findViewById(R.id.listview);
		devices.performItemClick(null, 0, 0);
		Intent onboarding = started(OnboardingActivity.class);
		// The picked hotspot's SSID is passed on as deviceSsid.
		assertEquals(hotspot(device), onboarding.getStringExtra("deviceSsid"));
		activate(onboarding, user, device, standin);
	}

	@Test
	public void directOnboardingThroughTheDeviceHotspotAfterAFailedActivation() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Cloud.User user = newUser();
		Cloud.Device device = TestApplication.cloud.addDevice(4015);
		UdpOnboardingDevice standin = offline(device);
		joinWifi(HOME, HOME_BSSID);
		login(user.mobile, "test1234");
		// Opens onboarding straight from the decoded QR, skipping the wizard.
		Intent intent = new Intent(app, OnboardingActivity.class).putExtra("deviceInfoToAdd",
				ManagerFactory.getDeviceManager().decodeDeviceInfo(device.qrText()));
		OnboardingActivity page = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
		page.apPasswordEdit.setText("home-pass");
		page.onDeviceFound(null); // what the listener hears when no device answers
		// Runs the UI work the callback posted, which must show the direct-configuration button.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page.directConfigBtn.getVisibility());
		page.directConfigBtn.performClick();

		ActivityController<OnboardingDirectActivity> direct = Robolectric.buildActivity(OnboardingDirectActivity.class,
				started(OnboardingDirectActivity.class)).setup();
		direct.pause(); // the user joins the device's hotspot in the Wi-Fi settings
		joinWifi(hotspot(device), "02:00:00:00:00:01");
		// The Wi-Fi state broadcast tells the paused screen that the network changed.
		app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		direct.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(TestApplication.waitFor(20000, () -> standin.ssid != null));
		assertEquals(HOME, standin.ssid);
		assertEquals("home-pass", standin.password);
		joinWifi(HOME, HOME_BSSID); // back home, where the device reports
		assertTrue(added(user, device, 1));
		assertTrue(TestApplication.waitFor(10000, direct.get()::isFinishing));
	}

	/** A BLE device's GATT: pairing (FF00: FF02 notify, FF03 write), device information (180A), values (FF10: FF11 notify). */
	static BluetoothGattService[] bleServices() {
		BluetoothGattService pairing = new BluetoothGattService(ble("FF00"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic state = new BluetoothGattCharacteristic(ble("FF02"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// 2902 is the standard client characteristic configuration descriptor, which the phone
		// writes to turn on FF02 notifications.
		state.addDescriptor(new BluetoothGattDescriptor(ble("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
		pairing.addCharacteristic(state);
		pairing.addCharacteristic(new BluetoothGattCharacteristic(ble("FF03"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
		BluetoothGattService info = new BluetoothGattService(ble("180A"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		info.addCharacteristic(new BluetoothGattCharacteristic(ble("2A29"), BluetoothGattCharacteristic.PROPERTY_READ, 0));
		BluetoothGattService values = new BluetoothGattService(ble("FF10"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		values.addCharacteristic(new BluetoothGattCharacteristic(ble("FF11"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
		return new BluetoothGattService[] { pairing, info, values };
	}

	static UUID ble(String shortUuid) {
		// Places a 16-bit id in the Bluetooth base UUID; for example, FF00 gives
		// 0000FF00-0000-1000-8000-00805f9b34fb.
		return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
	}

	/** Pairs a BLE device of type 2002 from the pairing screen, as its GATT answers; the screen closes. */
	BluetoothGatt pairBle(String address) throws Exception {
		ActivityController<BluetoothPairActivity> controller = Robolectric.buildActivity(BluetoothPairActivity.class).setup();
		cleanups.add(controller::destroy);
		// Registered before anything can fail, so the device is removed and the scan stopped even
		// if pairing never completes.
		cleanups.add(() -> ManagerFactory.getBlueToothDeviceManager().removeBleDevice(address));
		cleanups.add(ManagerFactory.getBlueToothDeviceManager()::stopBleScan);
		BluetoothPairActivity pair = controller.get();
		// the SDK keeps the adapter it got first in this process
		Field field = BlueToothDeviceManager.class.getDeclaredField("bluetoothAdapter");
		// The field is private; reading it gives the adapter whose shadow holds the screen's scan
		// callback.
		field.setAccessible(true);
		BluetoothAdapter adapter = (BluetoothAdapter) field.get(ManagerFactory.getBlueToothDeviceManager());
		// The pairing screen starts an LE scan, and its callback shows up on the adapter's shadow.
		BluetoothAdapter.LeScanCallback scan = TestApplication.waitFor(10000,
				() -> shadowOf(adapter).getLeScanCallbacks().stream().findFirst().orElse(null));
		// the device advertises its type (2002, little-endian) as FF01 service data
		BluetoothDevice device = adapter.getRemoteDevice(address);
		scan.onLeScan(device, -55, new byte[] { 5, 0x16, 0x01, (byte) 0xFF, (byte) 0xD2, 0x07 });
		// After the advertisement the SDK connects by itself, and the first GATT on the device is
		// that connection.
		BluetoothGatt gatt = TestApplication.waitFor(10000,
				() -> shadowOf(device).getBluetoothGatts().isEmpty() ? null : shadowOf(device).getBluetoothGatts().get(0));
		// The services are made discoverable before the connection is reported, so discovery finds
		// all three.
		for (BluetoothGattService service : bleServices()) {
			shadowOf(gatt).addDiscoverableService(service);
		}
		shadowOf(gatt).notifyConnection(address);
		// pairingLayout appears once the phone has connected to the device.
		assertTrue(TestApplication.waitFor(10000, () -> pair.pairingLayout.getVisibility() == View.VISIBLE));
		// after the notification's descriptor, the trust token goes to FF03
		assertTrue(TestApplication.waitFor(10000, () -> shadowOf(gatt).getLatestWrittenBytes() != null
				&& "U2VhaW5nVHJ1c3Q=".equals(new String(shadowOf(gatt).getLatestWrittenBytes()))));
		BluetoothGattCharacteristic state = gatt.getService(ble("FF00")).getCharacteristic(ble("FF02"));
		state.setValue(new byte[] { 2 }); // paired
		// Delivering the change through the GATT callback stands for the device's notification.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, state);
		assertTrue(TestApplication.waitFor(10000, pair::isFinishing));
		// After pairing, the SDK keeps the device connected.
		assertTrue(ManagerFactory.getBlueToothDeviceManager().isDeviceConnected(address));
		return gatt;
	}

	@Test
	public void blePairingPairsTheDeviceOrOffersRetry() throws Exception {
		pairBle("0C:61:CF:A1:B2:C3");

		// no device pairs within 30 s: the page offers Retry, which pairs again
		ActivityController<BluetoothPairActivity> again = Robolectric.buildActivity(BluetoothPairActivity.class).setup();
		cleanups.add(again::destroy);
		// 40 s leaves room for the page's 30 s pairing timeout.
		assertTrue(TestApplication.waitFor(40000, () -> again.get().failedLayout.getVisibility() == View.VISIBLE));
		again.get().findViewById(R.id.btn_retry).performClick();
		// Retry returns to the prepare view and hides the failure view.
		assertEquals(View.VISIBLE, again.get().prepareLayout.getVisibility());
		assertEquals(View.GONE, again.get().failedLayout.getVisibility());
	}

	@Test
	public void pairedBleDeviceSendsItsValuesAndDistance() throws Exception {
		String address = "0C:61:CF:D4:E5:F6";
		BlueToothDeviceManager ble = ManagerFactory.getBlueToothDeviceManager();
		// A copy-on-write list, since the listeners may be called off the test thread.
		List<String> heard = new CopyOnWriteArrayList<String>();
		BleValueUpdatedListener values = (lid, sid, cid, value) -> heard.add(lid + " " + sid + " " + cid + " " + value.trim());
		// Distances are recorded in rounded centimetres, so 3.162 m becomes 316.
		BleDeviceDistanceChangeListener distances = (lid, distance) -> heard.add(lid + " " + Math.round(distance * 100));
		ble.addBleCharacteristicChangeListener(values);
		ble.addBleDeviceDistanceChangeListener(distances);
		cleanups.add(() -> ble.removeBleCharacteristicChangeListener(values));
		cleanups.add(() -> ble.removeBleDeviceDistanceChangeListener(distances));
		BluetoothGatt gatt = pairBle(address);
		shadowOf(gatt).setRssi(-69); // 10^((69 - 49) / 40) m

		// after pairing the phone goes through the services, then polls the signal strength
		assertTrue(TestApplication.waitFor(10000, () -> heard.contains(address + " 316")));
		BluetoothGattCharacteristic maker = gatt.getService(ble("180A")).getCharacteristic(ble("2A29"));
		maker.setValue("Stand-in");
		// Answers the SDK's read of the manufacturer name from the device-information service.
		shadowOf(gatt).readIncomingCharacteristic(maker);
		BluetoothGattCharacteristic level = gatt.getService(ble("FF10")).getCharacteristic(ble("FF11"));
		level.setValue(new byte[] { 42 });
		// A single byte 42 on FF11 reaches the value listener as the text Kg==, together with the
		// address, service and characteristic.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, level);
		assertTrue(heard.contains(address + " FF10 FF11 Kg=="));
		assertEquals("Stand-in", ble.getDeviceInfo(address).manufacturer);
		// The stored value keeps the trailing newline that the listener trims; the query names the
		// device by pid and lists service and characteristic pairs under sc.
		assertEquals("{\"data\":[{\"sid\":\"FF10\",\"cid\":\"FF11\",\"value\":\"Kg==\\n\"}]}",
				ble.getCharacteristicValues("{\"pid\":\"" + address + "\",\"sc\":[{\"sid\":\"FF10\",\"cid\":\"FF11\"}]}"));
	}

	@Test
	public void ownedDeviceCardLoadsTheDeviceQrOverHttp() throws Exception {
		Cloud.User user = newUser();
		// Created before login, as in the app, so it is running when the subscription changes the
		// roster.
		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
		cleanups.add(service::destroy);
		login(user.mobile, "test1234");
		Cloud.Device device = TestApplication.cloud.addDevice(4018);
		// Subscribing by the decoded QR puts the device in the roster without any onboarding.
		ManagerFactory.getDeviceManager().subscribeDevice(ManagerFactory.getDeviceManager().decodeDeviceInfo(device.qrText()), true);
		assertNotNull(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(device.jid())));
		// No device info is stored yet, so the card has to fetch it.
		assertNull(DeviceInfoDao.findByJid(device.jid()));

		ActivityController<DetailActivity> card = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("device_lid", device.jid())).setup();
		cleanups.add(card::destroy);
		// Opening the card fetches the device info and stores it with its QR text.
		DeviceInfoDB stored = TestApplication.waitFor(10000, () -> DeviceInfoDao.findByJid(device.jid()));
		assertEquals(device.qrText(), stored.qrcode);
		assertEquals(device.deviceid, stored.getDeviceQrInfo().deviceid);
		// The card shows the same QR text it stored.
		assertEquals(device.qrText(), card.get().qrCodeText);
	}

	@Test
	public void pairingOneOfTwoBleDevicesDropsTheOtherAndReadsItsFirmware() throws Exception {
		String address = "0C:61:CF:A7:B8:C9", other = "0C:61:CF:10:20:30";
		BlueToothDeviceManager ble = ManagerFactory.getBlueToothDeviceManager();
		ActivityController<BluetoothPairActivity> controller = Robolectric.buildActivity(BluetoothPairActivity.class).setup();
		cleanups.add(controller::destroy);
		cleanups.add(() -> ble.removeBleDevice(address));
		cleanups.add(() -> ble.removeBleDevice(other));
		cleanups.add(ble::stopBleScan);
		Field field = BlueToothDeviceManager.class.getDeclaredField("bluetoothAdapter");
		field.setAccessible(true);
		BluetoothAdapter adapter = (BluetoothAdapter) field.get(ble);
		BluetoothAdapter.LeScanCallback scan = TestApplication.waitFor(10000,
				() -> shadowOf(adapter).getLeScanCallbacks().stream().findFirst().orElse(null));
		// both devices connect in pairing mode; each has a firmware revision (2A26) in its device information
		List<BluetoothGatt> gatts = new ArrayList<BluetoothGatt>();
		// other connects first and address second, so gatts holds them in that order.
		for (String each : Arrays.asList(other, address)) {
			BluetoothDevice device = adapter.getRemoteDevice(each);
			scan.onLeScan(device, -55, new byte[] { 5, 0x16, 0x01, (byte) 0xFF, (byte) 0xD2, 0x07 });
			BluetoothGatt gatt = TestApplication.waitFor(10000,
					() -> shadowOf(device).getBluetoothGatts().isEmpty() ? null : shadowOf(device).getBluetoothGatts().get(0));
			BluetoothGattService[] services = bleServices();
			// Each device's information service gets a readable firmware revision of 1.0.2.
			BluetoothGattCharacteristic firmware = new BluetoothGattCharacteristic(ble("2A26"), BluetoothGattCharacteristic.PROPERTY_READ, 0);
			firmware.setValue("1.0.2");
			services[1].addCharacteristic(firmware);
			for (BluetoothGattService service : services) {
				shadowOf(gatt).addDiscoverableService(service);
			}
			shadowOf(gatt).notifyConnection(each);
			gatts.add(gatt);
		}
		BluetoothGatt gatt = gatts.get(1);
		// Waits until the phone has written to the second device, which it does once pairing with
		// it starts.
		assertTrue(TestApplication.waitFor(10000, () -> shadowOf(gatt).getLatestWrittenBytes() != null));
		BluetoothGattCharacteristic state = gatt.getService(ble("FF00")).getCharacteristic(ble("FF02"));
		state.setValue(new byte[] { 2 }); // paired
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, state);
		// the device that did not pair is let go
		assertTrue(TestApplication.waitFor(10000, () -> shadowOf(gatts.get(0)).isClosed()));
		// The firmware revision ends up recorded for the paired device.
		assertTrue(TestApplication.waitFor(10000,
				() -> ble.getDeviceInfo(address) != null && "1.0.2".equals(ble.getDeviceInfo(address).firmwareversion)));
	}

	@Test
	public void removingABleDeviceDuringItsFirmwareUpdateFreesTheSdkThreads() throws Exception {
		String address = "0C:61:CF:5A:6B:7C";
		BlueToothDeviceManager ble = ManagerFactory.getBlueToothDeviceManager();
		pairBle(address);
		File firmware = File.createTempFile("firmware", ".bin");
		firmware.deleteOnExit();
		try (RandomAccessFile file = new RandomAccessFile(firmware, "rw")) {
			file.setLength(253952); // the size an update takes
		}
		// The executor is a static field of the SDK's connector class, reached by name and
		// reflection.
		Field field = Class.forName("net.alnetro.linkus.sdk.manager.BlueToothDeviceConnector").getDeclaredField("scheduledExecutor");
		field.setAccessible(true);
		ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
		ble.startOTA(address, firmware);
		// the update waits for the device's answer to its first write; the device goes before it answers
		assertTrue(TestApplication.waitFor(10000, () -> executor.getActiveCount() >= 2));
		ble.removeBleDevice(address);
		// No active task left shows that removing the device released the waiting update instead
		// of leaving it blocked.
		assertTrue(TestApplication.waitFor(10000, () -> executor.getActiveCount() == 0));
	}
}
