/*
 * Checks the path from a device alarm to the app's alarm store and status-bar notifications, and
 * the notification list screen built on that store. Static helpers log in with CoreService
 * running, open screens and bind a device. Each helper registers its teardown in the shared
 * cleanups list, which cleanUp runs in the order added before a new login and after every test. A
 * StandinDevice connected to the test cloud sends alarms that must land in AlarmInfoDao, and in
 * the shadowed NotificationManager while alarms are on. The other tests fill AlarmInfoDao directly
 * to check the list's paging, read marking, live insert and clear, and that an alarm's content URI
 * limits reads, updates and deletes to that one row.
 */
package net.alnetro.qinyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.alnetro.linkus.helper.IdRes;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

/** Alarms from a device become stored notifications; the notification list pages, marks read and clears. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

	/**
	 * Teardown actions queued by the static helpers; cleanUp runs them and then empties the list.
	 */
	static final List<Runnable> cleanups = new ArrayList<Runnable>();

	/** Logs in with CoreService running, as the app does; a user logged in before is logged out first. */
	static LoginActivity loginWithService(Cloud.User user) throws Exception {
		// Screens and services from a previous login are closed first, so nothing still listening
		// to the SDK reacts to this one.
		cleanUp();
		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
		// The service is only destroyed by cleanUp, so it keeps running for the rest of the test.
		cleanups.add(service::destroy);
		return AccountTest.login(user.mobile, "test1234");
	}

	/** Opens the screen; it is closed at the next login or after the test, so it no longer listens to the SDK. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Pause, stop and destroy run in lifecycle order when cleanUp reaches this entry.
		cleanups.add(() -> controller.pause().stop().destroy());
		return controller.get();
	}

	/** The device owned by the logged-in user through the app's own add (its QR text saved first). */
	static void ownDevice(BaseActivity from, Cloud.Device device) throws Exception {
		// The device row, with its decoded QR info and raw QR text, is saved before addDevice;
		// addDevice is then given the decoded info and true.
		DeviceInfoDB info = new DeviceInfoDB();
		info.setDeviceQrInfo(ManagerFactory.getDeviceManager().decodeDeviceInfo(device.qrText()));
		info.qrcode = device.qrText();
		DeviceInfoDao.saveDevice(info);
		from.addDevice(info.getDeviceQrInfo(), true);
		// The add counts as done once a roster row for the device's JID appears, within 15
		// seconds.
		assertNotNull(TestApplication.waitFor(15000, () -> RosterItemStore.findByUser(device.jid())));
	}

	static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns every notification the shadow manager holds, in the order the shadow returns
		// them.
		return shadowOf(manager).getAllNotifications();
	}

	@After
	public void tearDown() throws Exception {
		cleanUp();
	}

	/**
	 * Each cleanup runs in the order added, and the list is then cleared so no action runs twice;
	 * after that come the login reset and the SDK roster cache.
	 */
	static void cleanUp() throws Exception {
		for (Runnable cleanup : cleanups) {
			cleanup.run();
		}
		cleanups.clear();
		AccountTest.reset();
		ManagerFactory.getRosterManager().clearRosterItemCache();
	}

	@Test
	public void alarmInformIsStoredAndNotifiedWhileAlarmsAreOn() throws Exception {
		LoginActivity login = loginWithService(AccountTest.newUser());
		// The device is registered with the cloud first, then a StandinDevice logs in to the
		// cloud's XMPP host with that device's JID, type, id and password so it can send alarms.
		Cloud.Device device = TestApplication.cloud.addDevice(4017);
		StandinDevice standin = new StandinDevice(TestApplication.cloud.xmppHost(), device.jid(), device.devicetype, device.deviceid,
				device.password);
		standin.start();
		// Its stop is queued, so the connection ends in cleanUp even when an assert fails.
		cleanups.add(standin::stop);
		ownDevice(login, device);
		// The display name is read after the bind because the notification title must equal it.
		String name = RosterItemStore.findByUser(device.jid()).displayName;
		// the owner's device sends an alarm: stored unread, and shown under the device's name
		standin.sendAlarm("Filter worn");
		assertTrue(TestApplication.waitFor(15000, () -> AlarmInfoDao.countUnread() == 1));
		AlarmInfo alarm = AlarmInfoDao.queryAlarms(0).get(0);
		assertEquals(AlarmInfo.Type.ALARM, alarm.type);
		assertEquals(device.jid(), alarm.device_jid);
		assertEquals("Filter worn", alarm.text);
		// Waits up to 5 seconds for the first notification; a null result then fails the title
		// check.
		Notification shown = TestApplication.waitFor(5000, () -> notifications().isEmpty() ? null : notifications().get(0));
		assertEquals(name, shadowOf(shown).getContentTitle());
		assertEquals("Filter worn", shadowOf(shown).getContentText());

		// alarms turned off on the settings screen: the next alarm is stored, not shown
		SettingActivity settings = open(SettingActivity.class, null);
		ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.notifi_onoff_tb);
		assertTrue(toggle.isChecked());
		// One click turns alarm notifications off; the screen does not need to be left for it to
		// take effect.
		toggle.performClick();
		standin.sendAlarm("Tank empty");
		assertTrue(TestApplication.waitFor(15000, () -> AlarmInfoDao.countUnread() == 2));
		assertTrue(AlarmInfoDao.queryAlarms(0).stream().anyMatch(a -> "Tank empty".equals(a.text)));
		// There is still one notification: the second alarm was stored (unread count 2) but not
		// shown.
		assertEquals(1, notifications().size());
	}

	/** Drags the list up by half its height once it shows its end. */
	static void pullUp(ListView list) {
		// Selecting the second-to-last row scrolls the list to its end; measure and layout then
		// place the rows, so the touches act on the scrolled list.
		list.setSelection(list.getCount() - 2);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		long now = SystemClock.uptimeMillis();
		// The drag starts at 80% of the height and moves up by half of it: with a height of 800 it
		// runs from 640 to 240.
		float y = list.getHeight() * 0.8f;
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - list.getHeight() / 2f, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - list.getHeight() / 2f, 0));
	}

	static AlarmInfo item(NotifiActivity notifi, int position) {
		return (AlarmInfo) notifi.notifiAdapter.getItem(position);
	}

	@Test
	public void listShowsTenNewestFirstLoadsMoreMarksReadAndClears() throws Exception {
		AccountTest.login(AccountTest.newUser().mobile, "test1234");
		String jid = TestApplication.cloud.addDevice(4017).jid();
		long start = System.currentTimeMillis() - 3600000;
		for (int i = 0; i < 12; i++) {
			// Twelve alarms are stored one minute apart, starting an hour ago; index 10 is an
			// invite, 11 is a cancel, and the rest are plain alarms, all carrying the nickname
			// Ann.
			AlarmInfo alarm = new AlarmInfo(i == 10 ? AlarmInfo.Type.AUTH_INVITE : i == 11 ? AlarmInfo.Type.AUTH_CANCEL : AlarmInfo.Type.ALARM);
			alarm.device_jid = jid;
			alarm.time = start + i * 60000;
			alarm.text = "message " + i;
			alarm.invite_nickname = "Ann";
			AlarmInfoDao.insertAlarm(alarm);
		}
		SettingActivity settings = open(SettingActivity.class, null);
		settings.findViewById(R.id.message_layout).performClick();
		NotifiActivity notifi = open(NotifiActivity.class, AccountTest.started(NotifiActivity.class));
		ListView list = notifi.refreshListView;
		// The first page holds ten rows, newest first: row 0 is message 11 and row 9 is message 2.
		assertEquals(10, notifi.notifiAdapter.getCount());
		assertEquals("message 11", item(notifi, 0).text);
		assertEquals("message 2", item(notifi, 9).text);
		// the rows drawn are marked read: the newest one is, the two on the next page are not
		View first = list.getChildAt(0);
		// The newest row is the AUTH_CANCEL, which shows the invite nickname as its name.
		assertEquals("Ann", ((TextView) first.findViewById(R.id.message_name)).getText().toString());
		assertTrue(AlarmInfoDao.queryAlarms(0).get(0).read);
		// queryAlarms(10) starts at the eleventh newest, message 1; it has not been drawn yet and
		// so is still unread.
		assertFalse(AlarmInfoDao.queryAlarms(10).get(0).read);

		pullUp(list);
		// The first pull loads the last two, messages 1 and 0, giving twelve rows.
		assertTrue(TestApplication.waitFor(5000, () -> notifi.notifiAdapter.getCount() == 12));
		assertEquals("message 0", item(notifi, 11).text);
		ShadowToast.reset();
		// A second pull finds nothing more and toasts no_more_data; toasts were reset first so
		// only this one counts.
		pullUp(list);
		assertTrue(TestApplication.waitFor(5000, () -> AccountTest.str(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast())));

		// a new alarm comes in at the top while the list is open
		AlarmInfo alarm = new AlarmInfo(AlarmInfo.Type.ALARM);
		alarm.device_jid = jid;
		alarm.time = System.currentTimeMillis();
		alarm.text = "new one";
		AlarmInfoDao.insertAlarm(alarm);
		// The inserted alarm is the newest, so it must reach row 0 while the screen stays open.
		assertTrue(TestApplication.waitFor(5000, () -> "new one".equals(item(notifi, 0).text)));
		assertEquals(13, notifi.notifiAdapter.getCount());

		// clear asks first, then empties the list and the store
		notifi.findViewById(R.id.fun_btn).performClick();
		// The clear button only opens a dialog; the clearing is done by its positive button.
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
		assertEquals(0, notifi.notifiAdapter.getCount());
		assertTrue(AlarmInfoDao.queryAlarms(0).isEmpty());
		// With the list empty, the empty view is shown.
		assertEquals(View.VISIBLE, notifi.emptyView.getVisibility());
	}

	@Test
	public void anAlarmsUriReadsUpdatesAndDeletesThatAlarmAloneWhenTheSelectionHasAnOr() throws Exception {
		AccountTest.login(AccountTest.newUser().mobile, "test1234");
		long[] ids = new long[2];
		for (int i = 0; i < 2; i++) {
			AlarmInfo alarm = new AlarmInfo(AlarmInfo.Type.ALARM);
			alarm.device_jid = "device" + i;
			alarm.text = "message " + i;
			// insertAlarm returns the new row's URI; the id kept here is its last segment.
			ids[i] = ContentUris.parseId(AlarmInfoDao.insertAlarm(alarm));
		}
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri first = ContentUris.withAppendedId(AlnetroUris.CONTENT_ALARM_INFO, ids[0]);
		String[] either = { "device0", "device1" };
		// The selection matches both rows, yet the URI names only the first, and one row comes
		// back, so the id still limits the query.
		Cursor cursor = resolver.query(first, null, "device_jid=? or device_jid=?", either, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("read", true);
		// Update behaves the same: one row is marked read, leaving only the second unread.
		assertEquals(1, resolver.update(first, values, "device_jid=? or device_jid=?", either));
		assertEquals(1, AlarmInfoDao.countUnread());
		// Delete does too: one row is removed, and the only alarm left is the second.
		assertEquals(1, resolver.delete(first, "device_jid=? or device_jid=?", either));
		assertEquals(ids[1], AlarmInfoDao.queryAlarms(0).get(0)._id);
	}
}
