/*
 * Robolectric tests of home, the device list, favourites, groups, roster sync, the new-device
 * profile and the device card, run against StandinDevice objects in TestApplication.cloud.
 * addDevices creates CoreService, logs a new user in and subscribes to one type-4015 device per
 * flag, waiting for each local row. Only devices flagged online get a started StandinDevice.
 * Screens opened through open, listeners added by restart and skin rows are all recorded, and
 * tearDown undoes them before closing the database. Results between activities are delivered by
 * hand through receiveResult, using the intent recorded by AccountTest.started and the picker's
 * result intent.
 */
package net.alnetro.qinyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.DatabaseManager;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.settings.AppConstants;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

/** Home, the device list, groups, favourites, sync, the new-device profile and the device card, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeDevicesTest {

	/**
	 * Resources to undo in tearDown: standins are stopped, screens are closed and cleanups are run
	 * first.
	 */
	final List<StandinDevice> standins = new ArrayList<StandinDevice>();
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	final List<Runnable> cleanups = new ArrayList<Runnable>();
	ServiceController<CoreService> service;
	/**
	 * The user logged in by addDevices; tests use its mobile to log in again and its uid for cloud
	 * auth checks.
	 */
	Cloud.User user;

	/** A new user logged in with CoreService running, owning a device per flag (true: online through a stand-in). */
	Cloud.Device[] ownDevices(boolean... online) throws Exception {
		// For example, ownDevices(true, false) returns two devices, the first online and the
		// second never started.
		return addDevices(true, online);
	}

	/** As ownDevices, with the owner's right or (owner false) a read right. */
	Cloud.Device[] addDevices(boolean owner, boolean... online) throws Exception {
		Cloud cloud = TestApplication.cloud;
		user = AccountTest.newUser();
		// Unlike DevicePageTest, the service is created before login, so it already runs when the
		// first roster arrives.
		service = Robolectric.buildService(CoreService.class).create();
		AccountTest.login(user.mobile, "test1234");
		Cloud.Device[] devices = new Cloud.Device[online.length];
		for (int i = 0; i < online.length; i++) {
			devices[i] = cloud.addDevice(4015);
			if (online[i]) {
				StandinDevice standin = new StandinDevice(cloud.xmppHost(), devices[i].jid(), 4015, devices[i].deviceid, devices[i].password);
				standins.add(standin);
				standin.start();
			}
			// Each device is subscribed, and its row awaited, before the next is created, so rows
			// appear in the order of the flags.
			ManagerFactory.getDeviceManager().subscribeDevice(ManagerFactory.getDeviceManager().decodeDeviceInfo(devices[i].qrText()), owner);
			String lid = devices[i].jid();
			assertNotNull(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(lid)));
		}
		return devices;
	}

	/** Opens the screen; it is closed after the test, so it no longer listens to the SDK. */
	<T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible in one call.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	@After
	public void tearDown() throws Exception {
		// Cleanups run first, while the user's database is still open, because they remove
		// listeners and delete skin rows.
		for (Runnable cleanup : cleanups) {
			cleanup.run();
		}
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		// The null check covers a test that fails before addDevices has created the service.
		if (service != null) {
			service.destroy();
		}
		for (StandinDevice standin : standins) {
			standin.stop();
		}
		AccountTest.reset();
		ManagerFactory.getRosterManager().clearRosterItemCache();
		DatabaseManager.getInstance().close(); // the next user's database, as in a new process
	}

	/** Counts down once the device has gone offline and come back (a reboot or reset). */
	CountDownLatch restart(String lid) {
		// The count of 2 stands for the two presence changes expected, in order: first
		// unavailable, then available.
		CountDownLatch back = new CountDownLatch(2);
		RosterItemsListener listener = new RosterItemsListener() {
			public void rosterItemAdded(ArrayList<RosterItem> items) {
			}

			public void rosterItemUpdated(ArrayList<RosterItem> items) {
			}

			public void rosterItemRemoved(ArrayList<RosterItem> items) {
			}

			public void presenceChange(RosterItem item) {
				// While the count is 2 only an unavailable presence matches (isAvailable must
				// equal false); at 1 only an available one does. A reboot therefore reads offline
				// then online, and an online report before any offline one is ignored.
				if (item.LID.equals(lid) && PresenceManager.isAvailable(item) == (back.getCount() == 1)) {
					back.countDown();
				}
			}
		};
		ManagerFactory.getRosterManager().addRosterItemsListener(listener);
		// The listener is removed in tearDown so it cannot outlive this test's roster manager
		// state.
		cleanups.add(() -> ManagerFactory.getRosterManager().removeRosterItemsListener(listener));
		return back;
	}

	/** The shown row of the device, or null. */
	static View row(ListView list, Cloud.Device device) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child views exist only for laid-out rows, so child i maps to adapter position
			// firstVisiblePosition + i. A device scrolled out of view gives null.
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof RosterItemDB && ((RosterItemDB) item).LID.equals(device.jid())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static boolean shows(View row, int id, String text) {
		TextView view = (TextView) row.findViewById(id);
		// Both visibility and exact text must match; a hidden view holding the right text does not
		// count.
		return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
	}

	@Test
	public void homeShowsTheDevicesWithLiveStatusAndTheMenuLeadsOn() throws Exception {
		Cloud.Device[] devices = ownDevices(true, false);
		// Waiting for the row to be online before home opens means the first list load already
		// shows it online.
		assertTrue(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(devices[0].jid()).isOnline()));
		HomeActivity home = open(HomeActivity.class, null);
		ListView list = (ListView) home.findViewById(R.id.devices_list);
		Cloud.Device online = devices[0];
		Cloud.Device offline = devices[1];
		assertTrue(TestApplication.waitFor(10000, () -> row(list, online) != null && shows(row(list, online), R.id.item_online, "Online")
				&& shows(row(list, online), R.id.status_txt, AccountTest.str(R.string.working))
				&& shows(row(list, online), R.id.tds_txt, home.getString(R.string.tds, "12"))));
		assertTrue(shows(row(list, offline), R.id.item_offline, AccountTest.str(R.string.offline)));

		// the device tells of a change: the row follows (once the status reads of the opening are in)
		assertTrue(TestApplication.waitFor(10000, () -> !home.getSupportLoaderManager().hasRunningLoaders()));
		// A shortage pail status must make the row read the shortage string, and the TDS change
		// must show 37.
		standins.get(0).changeParameter("Device.WaterPurifier.OriginalWaterPailStatus", "shortage");
		standins.get(0).changeParameter(AppConstants.treatedWaterTdsProperty, "37");
		assertTrue(TestApplication.waitFor(10000, () -> shows(row(list, online), R.id.status_txt, AccountTest.str(R.string.shortage))
				&& shows(row(list, online), R.id.tds_txt, home.getString(R.string.tds, "37"))));

		// the function menu: my devices, notifications
		home.findViewById(R.id.fun_btn).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_base_list);
		// Item 0 of the popup menu opens DevicesActivity and item 1 opens NotifiActivity. The same
		// menu view is clicked again after the button is pressed a second time.
		shadowOf(menu).performItemClick(0);
		assertNotNull(AccountTest.started(DevicesActivity.class));
		home.findViewById(R.id.fun_btn).performClick();
		shadowOf(menu).performItemClick(1);
		assertNotNull(AccountTest.started(NotifiActivity.class));
	}

	/** The shown row of the device in the group of the expandable list (the group expanded), or null. */
	static View child(ExpandableListView list, int group, Cloud.Device device) throws Exception {
		// The group is expanded first so its children get views. The search is then polled, since
		// layout and adapter updates may arrive later.
		list.expandGroup(group);
		return TestApplication.waitFor(10000, () -> {
			for (int child = 0; child < list.getExpandableListAdapter().getChildrenCount(group); child++) {
				// A RosterItemDB built from the jid alone is compared with the adapter's children
				// through equals.
				if (new RosterItemDB(device.jid()).equals(list.getExpandableListAdapter().getChild(group, child))) {
					// The packed child position is turned into a flat list position; subtracting
					// the first visible position gives the index among the laid-out views.
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
					return list.getChildAt(flat - list.getFirstVisiblePosition());
				}
			}
			return null;
		});
	}

	@Test
	public void deviceListByGroupOrAToZOpensThePageOrTheMenu() throws Exception {
		Cloud.Device[] devices = ownDevices(true, false);
		DevicesActivity screen = open(DevicesActivity.class, null);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.devices_list);
		// The same adapter object is kept and read again after switching to A to Z; the asserts
		// below rely on it changing content in place.
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// (devices of other stand-ins on the LAN may show too, also with no group)
		assertEquals(1, groups.getGroupCount());
		assertEquals(AccountTest.str(R.string.no_group), groups.getGroup(0));
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < groups.getChildrenCount(0); i++) {
			shown.add(groups.getChild(0, i));
		}
		// containsAll, not equality, because other devices may share the no-group section.
		assertTrue(shown.containsAll(Arrays.asList(new RosterItemDB(devices[0].jid()), new RosterItemDB(devices[1].jid()))));

		// tap: the device page; long press: the device menu
		child(list, 0, devices[0]).performClick();
		assertNotNull(AccountTest.started(DeviceDataActivity.class));
		child(list, 0, devices[0]).performLongClick();
		View move = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.move_group);
		move.performClick();
		assertNotNull(AccountTest.started(SelectGroupActivity.class));

		// A to Z: one section of all devices, the index bar jumps to the device's row
		screen.findViewById(R.id.all).performClick();
		assertEquals(AccountTest.str(R.string.all_devices), groups.getGroup(0));
		RosterItemDB first = (RosterItemDB) groups.getChild(0, 0);
		// Section 0 is "#" and letters follow from 1. For example, a compareSpell starting with K
		// gives section 11, whose position must hold this first device.
		int section = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(first.compareSpell.charAt(0));
		assertEquals(first, list.getItemAtPosition(((SectionIndexer) groups).getPositionForSection(section)));
	}

	@Test
	public void favouritesArePickedShownAndRemoved() throws Exception {
		// Seven devices, only the first online, fill seven favourite cells next to the add slot.
		Cloud.Device[] devices = ownDevices(true, false, false, false, false, false, false);
		DevicesActivity screen = open(DevicesActivity.class, null);
		GridView grid = (GridView) screen.findViewById(R.id.grid_devices);
		assertEquals(1, grid.getAdapter().getCount()); // the add slot
		// With no favourites, position 0 is the add slot, which opens AddFavoriteActivity.
		shadowOf(grid).performItemClick(0);
		Intent pick = AccountTest.started(AddFavoriteActivity.class);
		AddFavoriteActivity add = open(AddFavoriteActivity.class, pick);
		ListView all = (ListView) add.findViewById(R.id.listview);
		assertTrue(TestApplication.waitFor(10000, () -> all.getChildCount() >= 7));
		for (int i = 0; i < 7; i++) {
			shadowOf(all).performItemClick(i);
		}
		// funButton saves the seven picks and finishes the picker; the grid then counts 7
		// favourites plus the add slot, giving 8.
		add.funButton.performClick();
		assertTrue(TestApplication.waitFor(10000, add::isFinishing));
		assertTrue(TestApplication.waitFor(10000, () -> grid.getAdapter().getCount() == 8));
		// both rows show: favourites 1 to 7 and the add cell
		assertTrue(TestApplication.waitFor(10000, () -> grid.getFirstVisiblePosition() == 0 && grid.getChildCount() == 8));
		assertTrue(RosterItemStore.findByUser(devices[0].jid()).favorite);

		// long press, confirm: the favourite goes, the device stays
		RosterItemDB removed = (RosterItemDB) grid.getAdapter().getItem(0);
		// The long-click listener is called directly on the first cell; true means it consumed the
		// press and showed the confirm dialog.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
		assertTrue(TestApplication.waitFor(10000, () -> grid.getAdapter().getCount() == 7));
		// Only the favourite flag is cleared; the device's row itself remains.
		assertFalse(RosterItemStore.findByUser(removed.LID).favorite);
	}

	@Test
	public void groupsAreAddedRenamedDeletedAndADeviceMovesToOne() throws Exception {
		Cloud.Device[] devices = ownDevices(true);
		DevicesActivity screen = open(DevicesActivity.class, null);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.devices_list);
		screen.findViewById(R.id.edit_group).performClick();
		EditGroupActivity edit = open(EditGroupActivity.class, AccountTest.started(EditGroupActivity.class));
		ListView groups = (ListView) edit.findViewById(R.id.listview);
		for (String name : new String[] { "Kitchen", "Hall" }) {
			// Row 0 is the "new group" row, so group i later sits at list position 1 + i.
			groups.getChildAt(0).performClick(); // the "new group" row
			edit.groupNameEdit.setText(name);
			ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
			assertTrue(TestApplication.waitFor(10000, () -> edit.groupNames.contains(name)));
		}
		// The roster manager's group set holds exactly the two groups made.
		assertEquals(new HashSet<String>(Arrays.asList("Kitchen", "Hall")), ManagerFactory.getRosterManager().listGroupItem());

		// move the device to Kitchen: long press, move, pick, finish
		screen.findViewById(R.id.group).performClick();
		// The no-group section is taken to be the last group of the list in group mode.
		int noGroup = list.getExpandableListAdapter().getGroupCount() - 1;
		child(list, noGroup, devices[0]).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.move_group).performClick();
		Intent select = AccountTest.started(SelectGroupActivity.class);
		SelectGroupActivity pick = open(SelectGroupActivity.class, select);
		// The 1 + skips the "new group" row at the top of the picker.
		shadowOf((ListView) pick.findViewById(R.id.listview)).performItemClick(1 + pick.groupNames.indexOf("Kitchen"));
		pick.funButton.performClick();
		// The picker's result intent is handed to the device list by hand, as a finished child
		// would return it.
		shadowOf(screen).receiveResult(select, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		String lid = devices[0].jid();
		assertTrue(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(lid).groupNames.contains("Kitchen")));
		// The Kitchen group must end up holding exactly this one device.
		assertTrue(TestApplication.waitFor(10000, () -> list.getExpandableListAdapter().getChildrenCount(
				groupIndex(list, "Kitchen")) == 1));

		// rename Kitchen to Cellar: the device follows; delete Hall
		int kitchen = edit.groupNames.indexOf("Kitchen");
		// Tapping an existing group opens the rename dialog, which reuses groupNameEdit.
		shadowOf(groups).performItemClick(1 + kitchen);
		edit.groupNameEdit.setText("Cellar");
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
		assertTrue(TestApplication.waitFor(10000, () -> edit.groupNames.contains("Cellar")));
		assertTrue(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(lid).groupNames.contains("Cellar")));
		// The view index subtracts the first visible position from the list position of Hall.
		View hall = groups.getChildAt(1 + edit.groupNames.indexOf("Hall") - groups.getFirstVisiblePosition());
		// Deleting takes two taps: del_btn1 reveals the delete, del_btn2 confirms it.
		hall.findViewById(R.id.del_btn1).performClick();
		hall.findViewById(R.id.del_btn2).performClick();
		assertTrue(TestApplication.waitFor(10000, () -> !edit.groupNames.contains("Hall")));
		assertEquals(Collections.singleton("Cellar"), ManagerFactory.getRosterManager().listGroupItem());
		// Closing the editor must refresh the device list, so Cellar shows and Hall is gone.
		edit.funButton.performClick();
		assertTrue(TestApplication.waitFor(10000, () -> groupIndex(list, "Cellar") >= 0 && groupIndex(list, "Hall") < 0));
	}

	/**
	 * Returns the index of the group whose label equals name, or -1 when no group has that label.
	 */
	static int groupIndex(ExpandableListView list, String name) {
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			if (name.equals(list.getExpandableListAdapter().getGroup(i))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void syncKeepsTheDatabaseInStepWithTheRosterAndANewDeviceOpensItsProfile() throws Exception {
		Cloud.Device[] devices = ownDevices(true, true);
		String lid = devices[0].jid();
		HomeActivity home = open(HomeActivity.class, null);
		// the type catalogue names the devices
		assertTrue(TestApplication.waitFor(10000, () -> SettingsStore.getInstance().getDeviceType(4015) != null));
		assertEquals("Water purifier", SettingsStore.getInstance().getDeviceType(4015).device_type_name);
		// changed, presence, removed
		ManagerFactory.getRosterManager().updateName(lid, "Tap");
		assertTrue(TestApplication.waitFor(10000, () -> "Tap".equals(RosterItemStore.findByUser(lid).name)));
		assertTrue(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(lid).isOnline()));
		standins.get(0).stop();
		assertTrue(TestApplication.waitFor(10000, () -> !RosterItemStore.findByUser(lid).isOnline()));
		ManagerFactory.getRosterManager().removeRoster(devices[1].jid());
		assertTrue(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(devices[1].jid()) == null));
		// a row of a device that left while the app was away goes at the next start
		RosterItemDB stale = new RosterItemDB("ABCDE4015000001@" + Cloud.SERVICE);
		stale.devicetype = 4015;
		stale.setDisplayName();
		RuntimeEnvironment.getApplication().getContentResolver().insert(AlnetroUris.CONTENT_ROSTER_ITEMS, RosterItemStore.toContentValues(stale));
		// Destroying the service, closing the connection and clearing the cache, then creating the
		// service and logging in again, acts as a fresh start of the app.
		service.destroy();
		ManagerFactory.getConnectionManager().closeConnectionAndInvoke("test");
		ManagerFactory.getRosterManager().clearRosterItemCache();
		service = Robolectric.buildService(CoreService.class).create();
		ManagerFactory.getConnectionManager().login(user.mobile, "test1234");
		assertTrue(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(stale.LID) == null));
		// The sync after the new start removes the stale row but keeps the row of a device still
		// in the roster.
		assertNotNull(RosterItemStore.findByUser(lid));

		// a device added from the app: its profile opens when it arrives
		Cloud.Device added = TestApplication.cloud.addDevice(4017);
		// Adding through home with owner true must open DeviceFillActivity with the new device's
		// jid once it arrives.
		home.addDevice(ManagerFactory.getDeviceManager().decodeDeviceInfo(added.qrText()), true);
		Intent fill = AccountTest.started(DeviceFillActivity.class);
		assertEquals(added.jid(), fill.getStringExtra("device_lid"));
	}

	@Test
	public void aSyncedDeviceWhoseSkinIsGoneKeepsTheInstalledSkinOfItsType() throws Exception {
		// One device, left offline, is enough here; only its roster row is used.
		String lid = ownDevices(false)[0].jid();
		SkinInfo skin = new SkinInfo();
		skin.skin_id = 9198;
		skin.device_type = 4015;
		skin.installedVersion = "1.0";
		skin.localUri = "file:///android_asset/4015/";
		skin.isDefault = true;
		// An installed default skin for type 4015 is saved with id 9198. The cleanup deletes it
		// while the database is still open.
		DaoFactory.getSkinInfoDao().saveSkin(skin);
		cleanups.add(() -> DaoFactory.getSkinInfoDao().deleteSkin(skin));
		RosterItemStore.setSkinId(lid, 9197); // a skin that is not installed
		// The rename makes the roster push an update, and the sync of that row must replace the
		// uninstalled skin id 9197 with 9198.
		ManagerFactory.getRosterManager().updateName(lid, "Tap");
		assertTrue(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(lid).skinId == 9198));
	}

	@Test
	public void newDeviceProfileSavesNameBarcodeAndGroup() throws Exception {
		Cloud.Device device = ownDevices(true)[0];
		Intent intent = new Intent().putExtra("device_lid", device.jid());
		DeviceFillActivity fill = open(DeviceFillActivity.class, intent);
		fill.nicknameEdit.setText("Kitchen tap");
		// Focusing the barcode field starts the scanner. The scan result comes back under the
		// "result" extra and fills the field.
		fill.barcodeEdit.requestFocus();
		Intent scan = AccountTest.started(ZXingCaptureActivity.class);
		shadowOf(fill).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6901234567892"));
		assertEquals("6901234567892", fill.barcodeEdit.getText().toString());

		// a new group, made and picked in the group screen
		fill.findViewById(R.id.group_name).performClick();
		Intent select = AccountTest.started(SelectGroupActivity.class);
		SelectGroupActivity pick = open(SelectGroupActivity.class, select);
		((ListView) pick.findViewById(R.id.listview)).getChildAt(0).performClick();
		pick.newGroupNameEdit.setText("Kitchen");
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
		assertTrue(TestApplication.waitFor(10000, () -> pick.groupNames.contains("Kitchen")));
		pick.funButton.performClick();
		shadowOf(fill).receiveResult(select, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("Kitchen", ((TextView) fill.findViewById(R.id.group_name)).getText().toString());

		fill.findViewById(R.id.btn_save).performClick();
		assertNotNull(AccountTest.started(DeviceDataActivity.class));
		// Saving pushes the barcode to the cloud's record of the device and the name and group to
		// the roster, then opens the device page.
		assertEquals("6901234567892", device.barcode);
		assertTrue(TestApplication.waitFor(10000, () -> "Kitchen tap".equals(RosterItemStore.findByUser(device.jid()).name)));
		assertEquals(Collections.singleton("Kitchen"), RosterItemStore.findByUser(device.jid()).groupNames);
	}

	@Test
	public void deviceCardOpensHelpAndRightsAndRenamesIntoTheRoster() throws Exception {
		Cloud.Device device = ownDevices(true)[0];
		DetailActivity card = open(DetailActivity.class, new Intent().putExtra("device_lid", device.jid()));
		card.findViewById(R.id.help_layout).performClick();
		// Help opens WebViewActivity on the device type's FAQ page, passed as the webview_url
		// extra.
		assertEquals("http://www.devicemaker.example/faq/4015.html", AccountTest.started(WebViewActivity.class).getStringExtra("webview_url"));
		card.findViewById(R.id.authorize_layout).performClick();
		assertEquals(device.jid(), AccountTest.started(AuthMgrActivity.class).getStringExtra("device_lid"));

		card.findViewById(R.id.nickname_layout).performClick();
		Intent edit = AccountTest.started(EditTextActivity.class);
		// The result repeats the edit_content extra the card sent and carries the new name as
		// edit_data.
		shadowOf(card).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("edit_content", edit.getStringExtra("edit_content"))
				.putExtra("edit_data", "Hall tap"));
		assertTrue(TestApplication.waitFor(10000, () -> "Hall tap".equals(RosterItemStore.findByUser(device.jid()).name)));
		assertTrue(TestApplication.waitFor(10000, () -> "Hall tap".equals(((TextView) card.findViewById(R.id.nickname)).getText().toString())));
	}

	@Test
	public void rebootResetAndDeleteFromTheCard() throws Exception {
		Cloud.Device device = ownDevices(true)[0];
		String lid = device.jid();
		DetailActivity card = open(DetailActivity.class, new Intent().putExtra("device_lid", lid));
		card.findViewById(R.id.reboot).performClick();
		// The latch is created before the confirm click, so it catches both presence changes the
		// reboot causes.
		CountDownLatch rebooted = restart(lid);
		AccountTest.assertToast(ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton), AccountTest.str(R.string.reboot_device_success));
		assertTrue(TestApplication.waitFor(10000, () -> rebooted.getCount() == 0));

		// the reset takes the device's alarms away
		standins.get(0).sendAlarm("Filter worn");
		// Waiting for exactly one alarm lets the later empty check prove the reset removed it.
		assertTrue(TestApplication.waitFor(10000, () -> AlarmInfoDao.queryAlarms(0).size() == 1));
		card.findViewById(R.id.reset).performClick();
		CountDownLatch reset = restart(lid);
		AccountTest.assertToast(ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton), AccountTest.str(R.string.reset_factory_processing));
		// The alarms must already be gone when the confirm toast shows, so no wait is used here.
		assertTrue(AlarmInfoDao.queryAlarms(0).isEmpty());

		// delete: Cancel keeps the device, Confirm resets it (owner), unbinds it and goes back
		assertTrue(TestApplication.waitFor(10000, () -> reset.getCount() == 0));
		// Power is set off so a later "on" shows that the delete reset the device.
		standins.get(0).changeParameter(AppConstants.powerProperty, "off");
		card.findViewById(R.id.del_btn).performClick();
		String asked = ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_message)).getText().toString();
		// The message must mention the factory reset; the text about removing everyone must not
		// appear for this case.
		assertTrue(asked, asked.contains("factory settings") && !asked.contains("removes everyone"));
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_negativebutton).performClick();
		// A full second passes with nothing to wait for, giving a wrong unbind from Cancel time to
		// reach the cloud.
		TestApplication.waitFor(1000, () -> false);
		// The cloud's auth value stays 1 here, and reads 0 once the device is unbound.
		assertEquals(1, TestApplication.cloud.auth(user.uid, device.uid));
		card.findViewById(R.id.del_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
		assertNotNull(AccountTest.started(HomeActivity.class));
		assertEquals(0, TestApplication.cloud.auth(user.uid, device.uid));
		// Power back on shows the owner's delete reset the device before unbinding it.
		assertEquals("on", standins.get(0).getParameter(AppConstants.powerProperty));
		assertTrue(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(lid) == null));
	}

	@Test
	public void aReadOnlyUserMayNotRebootAndUnbindsWithoutAReset() throws Exception {
		Cloud.Device device = addDevices(false, true)[0];
		String lid = device.jid();
		// A read-only subscribe leaves an auth value of 3 in the cloud.
		assertEquals(3, TestApplication.cloud.auth(user.uid, device.uid));
		standins.get(0).changeParameter(AppConstants.powerProperty, "off");
		DetailActivity card = open(DetailActivity.class, new Intent().putExtra("device_lid", lid));
		// Reboot and reset each only toast the unauthorized message for this user.
		AccountTest.assertToast(card.findViewById(R.id.reboot), AccountTest.str(R.string.device_control_unautherized));
		AccountTest.assertToast(card.findViewById(R.id.reset), AccountTest.str(R.string.device_control_unautherized));
		card.findViewById(R.id.del_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
		assertNotNull(AccountTest.started(HomeActivity.class));
		assertEquals(0, TestApplication.cloud.auth(user.uid, device.uid));
		// Power stays off: the read-only delete unbinds without resetting the device.
		assertEquals("off", standins.get(0).getParameter(AppConstants.powerProperty));
	}
}
