/*
 * Exercises the skin jobs through their screens under Robolectric. The skin manager lists device
 * types and their skins from TestApplication.cloud, then downloads, pauses, resumes and installs
 * skins into SkinManager's directory. It also keeps one default skin per type, while the device
 * card and device page choose a skin, show it and warn when a newer version exists. The
 * DevicePageTest in pages supplies login, the service, device adding and screen tracking. The
 * static helpers open a just-started screen, find a list row by its adapter item, install from a
 * list and pick a long-press menu entry. Each test uses its own type and skin ids so rows can be
 * found by id, while the skin table and DownloadManager are shared and reset in tearDown.
 */
package net.alnetro.qinyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.alnetro.linkus.helper.download.DownloadManager;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.download.SkinManager;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.standin.cloud.Cloud;

/** The skin jobs from their screens against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
	/** The device page test's service, devices and screens, closed after each test. */
	final DevicePageTest pages = new DevicePageTest();

	@After
	public void tearDown() throws Exception {
		pages.tearDown(); // first, so that no closed screen hears of the deletes below
		// Restarts the download workers, since a test may leave them stopped (the first test stops
		// them), so the next test's downloads run.
		DownloadManager.getInstance().start();
		for (SkinInfo skin : DaoFactory.getSkinInfoDao().getAllSkins()) { // the skin table outlives the test
			DaoFactory.getSkinInfoDao().deleteSkin(skin);
		}
	}

	/**
	 * Builds the screen from the intent a previous click started, so each screen is reached the
	 * way a user reaches it; the assert names the class when started() found no such intent.
	 */
	static <T extends Activity> T open(Class<T> screen) throws Exception {
		Intent intent = AccountTest.started(screen);
		assertNotNull(screen.getSimpleName(), intent);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The row of the list that shows the item matching, once the list has it. */
	static View row(ListView list, java.util.function.Predicate<Object> matching) throws Exception {
		// Polls for up to 10 seconds because the adapter fills without blocking; returning null
		// from the lambda means try again.
		return TestApplication.waitFor(10000, () -> {
			// A ListView has no child views until it is measured and laid out, so without this
			// pass getChildAt would return null.
			list.measure(0, 0);
			list.layout(0, 0, 480, 2000);
			// The adapter may not be set yet, so the null check is repeated on every pass.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (matching.test(list.getAdapter().getItem(i))) {
					// Child indexes count from the first visible position, so item 3 with first
					// visible 0 is child 3; an item laid out beyond 2000 pixels gives null, and
					// waiting continues.
					return list.getChildAt(i - list.getFirstVisiblePosition());
				}
			}
			return null;
		});
	}

	static String text(View row, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// row lacks the id.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void skinManagerDownloadsPausesResumesAndInstallsASkin() throws Exception {
		Cloud cloud = TestApplication.cloud;
		// A type and skin id no other test uses, so the rows found below belong to this test.
		int type = 5101;
		cloud.addDeviceType(type, "Purifier 5101");
		long versionId = cloud.addSkin(9101, type, "Blue 5101", "1.0");
		pages.loginWithService();
		SettingActivity settings = pages.shown(Robolectric.buildActivity(SettingActivity.class).setup());
		// Clicking the plugin manager entry starts SkinMgrAllDeviceActivity, which open then picks
		// up.
		settings.findViewById(R.id.plug_mgr_layout).performClick();
		SkinMgrAllDeviceActivity all = open(SkinMgrAllDeviceActivity.class);
		ListView types = (ListView) all.findViewById(R.id.listview);
		View typeRow = row(types, o -> ((DeviceType) o).device_type == type);
		assertEquals("Purifier 5101", text(typeRow, R.id.device_name));
		// The click passes the row's adapter position, which selects the type whose skins the next
		// screen lists.
		types.performItemClick(typeRow, types.getPositionForView(typeRow), 0);

		SkinMgrListActivity list = open(SkinMgrListActivity.class);
		View skinRow = row(list.skinListView, o -> ((SkinInfo) o).skin_id == 9101);
		assertEquals("Blue 5101", text(skinRow, R.id.skin_name));
		TextView button = (TextView) skinRow.findViewById(R.id.download_btn);
		// The button's tag holds its state (download, pause or continue), and the test checks the
		// tag rather than the text.
		assertEquals("download", button.getTag());
		DownloadManager.getInstance().stop(); // the download waits for the workers
		// With the workers stopped, the download only queues and the tag moves to pause; the
		// second click pauses it and the tag becomes continue.
		button.performClick();
		assertEquals("pause", TestApplication.waitFor(10000, () -> "pause".equals(button.getTag()) ? "pause" : null));
		button.performClick();
		assertEquals("continue", TestApplication.waitFor(10000, () -> "continue".equals(button.getTag()) ? "continue" : null));
		// back to the types and in again: the paused download keeps its row and continues
		list.finish();
		types.performItemClick(typeRow, types.getPositionForView(typeRow), 0);
		list = open(SkinMgrListActivity.class);
		View row = row(list.skinListView, o -> ((SkinInfo) o).skin_id == 9101);
		TextView again = (TextView) row.findViewById(R.id.download_btn);
		assertEquals("continue", TestApplication.waitFor(10000, () -> "continue".equals(again.getTag()) ? "continue" : null));
		// Toasts are cleared so that the count checked below covers only the resumed download and
		// its install.
		ShadowToast.reset();
		again.performClick();
		// The workers start only after the click, so the resumed download runs now, and the row
		// shows installed once the install completes.
		DownloadManager.getInstance().start();
		String installed = list.getString(R.string.installed);
		assertEquals(installed, TestApplication.waitFor(15000, () -> installed.equals(text(row, R.id.size_text)) ? installed : null));
		// A lambda that never succeeds makes waitFor just wait one second, giving a late error
		// toast time to show.
		TestApplication.waitFor(1000, () -> false);
		assertEquals(0, ShadowToast.shownToastCount()); // installed once, no error

		// The stored record gives the installed version and a localUri that contains index.html.
		// That localUri is a directory named by the version's skin_md5 from the cloud, inside
		// SkinManager's skin directory.
		SkinInfo stored = DaoFactory.getSkinInfoDao().getSkinById(9101);
		assertEquals("1.0", stored.installedVersion);
		assertTrue(new File(stored.localUri, "index.html").isFile());
		assertEquals(new File(SkinManager.getInstance().getSkinDirectory(), cloud.skin(versionId).getString("skin_md5")).getPath(), stored.localUri);
		// The cloud's download counter rises after the install, so it is polled until it reads
		// exactly 1.
		assertEquals(1, (int) TestApplication.waitFor(10000, () -> cloud.skin(versionId).getInt("downloads") == 1 ? 1 : null));
	}

	/** Opens the skin list of a type from the skin manager. */
	static SkinMgrListActivity skinList(int type) throws Exception {
		// The type list is built straight from an intent instead of through the settings screen,
		// then the type row is clicked as a user would.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinMgrAllDeviceActivity.class);
		SkinMgrAllDeviceActivity all = Robolectric.buildActivity(SkinMgrAllDeviceActivity.class, intent).setup().get();
		ListView types = (ListView) all.findViewById(R.id.listview);
		View typeRow = row(types, o -> ((DeviceType) o).device_type == type);
		types.performItemClick(typeRow, types.getPositionForView(typeRow), 0);
		return open(SkinMgrListActivity.class);
	}

	@Test
	public void skinDetailShowsTheServersDetailAndDownloadsFromThere() throws Exception {
		Cloud cloud = TestApplication.cloud;
		int type = 5102;
		cloud.addDeviceType(type, "Purifier 5102");
		long versionId = cloud.addSkin(9102, type, "Green 5102", "2.1");
		pages.loginWithService();
		SkinMgrListActivity list = skinList(type);
		View skinRow = row(list.skinListView, o -> ((SkinInfo) o).skin_id == 9102);
		// Clicking a skin row starts the detail screen, whose texts come from the cloud's detail
		// for that skin version.
		list.skinListView.performItemClick(skinRow, list.skinListView.getPositionForView(skinRow), 0);

		SkinMgrDetailActivity detail = open(SkinMgrDetailActivity.class);
		View page = detail.getWindow().getDecorView();
		// The description fills in only after the detail loads, so it is polled until it is
		// non-empty; it joins the name and version the cloud was given.
		assertEquals("Green 5102 2.1", TestApplication.waitFor(10000, () -> page.findViewById(R.id.descript) != null
				&& text(page, R.id.descript).length() > 0 ? text(page, R.id.descript) : null));
		assertEquals("stand-in", text(page, R.id.author));
		// The count is 0 because the skin has not been downloaded yet, and the screenshot strip
		// holds exactly one child.
		assertEquals(detail.getString(R.string.skin_downloads, 0), text(page, R.id.downloads));
		assertTrue(text(page, R.id.time).startsWith(detail.getString(R.string.release_time)));
		assertEquals(1, ((ViewGroup) ((ViewGroup) page.findViewById(R.id.shot_hor_srcoll)).getChildAt(0)).getChildCount());
		assertEquals("Green 5102", text(page, R.id.skin_name));
		assertEquals(detail.getString(R.string.version) + "2.1", text(page, R.id.version_text));

		// A download from the detail page installs the skin just as the list does, and it also
		// raises the cloud's counter to 1.
		page.findViewById(R.id.download_btn).performClick();
		String installed = detail.getString(R.string.installed);
		assertEquals(installed, TestApplication.waitFor(15000, () -> installed.equals(text(page, R.id.size_text)) ? installed : null));
		assertEquals("2.1", DaoFactory.getSkinInfoDao().getSkinById(9102).installedVersion);
		assertEquals(1, (int) TestApplication.waitFor(10000, () -> cloud.skin(versionId).getInt("downloads") == 1 ? 1 : null));
	}

	static View skinRow(SkinMgrListActivity list, long skinId) throws Exception {
		return row(list.skinListView, o -> ((SkinInfo) o).skin_id == skinId);
	}

	/** Downloads the skin of the row from the list and waits until it shows as installed. */
	static void install(SkinMgrListActivity list, long skinId) throws Exception {
		// The row is looked up again on every poll, because the list may rebuild its rows during
		// the install and leave this first view stale.
		View row = skinRow(list, skinId);
		row.findViewById(R.id.download_btn).performClick();
		String installed = list.getString(R.string.installed);
		assertEquals(installed, TestApplication.waitFor(15000, () -> installed.equals(text(skinRow(list, skinId), R.id.size_text)) ? installed : null));
	}

	/** Long-presses the row and picks the menu entry. */
	static void menu(ListView list, View row, int entry) {
		int position = list.getPositionForView(row);
		// Calls the long-click listener directly, passing the position as both position and id,
		// then clicks the entry in the latest popup window shown.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	@Test
	public void installedSkinBecomesTheTypesDefaultAndDeletingItMovesDevicesToAnother() throws Exception {
		Cloud cloud = TestApplication.cloud;
		int type = 4018;
		cloud.addSkin(9103, type, "Red 4018", "1.0");
		cloud.addSkin(9104, type, "Gray 4018", "1.0");
		pages.loginWithService();
		SkinInfo other = new SkinInfo(); // the default of another type
		other.skin_id = 9199;
		other.device_type = 5199;
		other.installedVersion = "1.0";
		other.localUri = "file:///android_asset/5199/";
		other.isDefault = true;
		// This default of another type is saved before anything is installed, so the later checks
		// show that changing or deleting this type's default leaves it alone.
		DaoFactory.getSkinInfoDao().saveSkin(other);
		// The device's roster row follows the skin chosen for its type through each step below.
		String lid = DevicePageTest.add(cloud.addDevice(type), true, false).LID;
		cloud.addSkin(4115, 4015, "Built-in 4015", "1.0"); // the version the app has in its assets
		String installed = RuntimeEnvironment.getApplication().getString(R.string.installed);
		// The type 4015 list shows this skin as installed without any download.
		assertEquals(installed, text(skinRow(skinList(4015), 4115), R.id.size_text));
		SkinMgrListActivity list = skinList(type);
		install(list, 9103);
		// The device is moved onto the first skin installed for its type.
		assertEquals(9103, RosterItemStore.findByUser(lid).skinId); // the first installed skin of the type
		// A second install does not move the device, so it stays on 9103.
		install(list, 9104);
		assertEquals(9103, RosterItemStore.findByUser(lid).skinId);

		// The fun_btn entry makes 9104 the type's default: its row shows online_icon, 9103's row
		// hides it and the device follows to 9104, while 9199 of the other type stays default.
		menu(list.skinListView, skinRow(list, 9104), R.id.fun_btn);
		assertEquals(View.VISIBLE, skinRow(list, 9104).findViewById(R.id.online_icon).getVisibility());
		assertEquals(View.GONE, skinRow(list, 9103).findViewById(R.id.online_icon).getVisibility());
		assertTrue(DaoFactory.getSkinInfoDao().getSkinById(9104).isDefault);
		assertEquals(9104, DaoFactory.getSkinInfoDao().getDefaultSkin(type).skin_id);
		assertTrue(DaoFactory.getSkinInfoDao().getSkinById(9199).isDefault);
		assertEquals(9104, RosterItemStore.findByUser(lid).skinId);

		// The path is read before the delete, because the record is gone afterwards.
		File files = new File(DaoFactory.getSkinInfoDao().getSkinById(9104).localUri);
		// Deleting the default removes its record, moves the device back to the remaining
		// installed skin 9103 and resets the row's button to download; the files go later, hence
		// the wait.
		menu(list.skinListView, skinRow(list, 9104), R.id.del_btn);
		assertNull(DaoFactory.getSkinInfoDao().getSkinById(9104));
		assertEquals(9103, RosterItemStore.findByUser(lid).skinId);
		assertEquals("download", skinRow(list, 9104).findViewById(R.id.download_btn).getTag());
		assertTrue(TestApplication.waitFor(10000, () -> !files.exists()));
	}

	@Test
	public void deviceCardChoosesOneOfTheInstalledSkinsForTheDevice() throws Exception {
		Cloud cloud = TestApplication.cloud;
		int type = 4018;
		cloud.addSkin(9106, type, "Sand 4018", "1.0");
		cloud.addSkin(9107, type, "Sky 4018", "1.0");
		pages.loginWithService();
		String lid = DevicePageTest.add(cloud.addDevice(type), true, false).LID;
		pages.shown(Robolectric.buildActivity(HomeActivity.class).setup()); // it syncs the device types
		// The card's skin chooser needs the type known to SettingsStore, so the sync is awaited
		// first.
		assertNotNull(TestApplication.waitFor(10000, () -> SettingsStore.getInstance().getDeviceType(type)));
		Intent card = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("device_lid", lid);
		pages.shown(Robolectric.buildActivity(DetailActivity.class, card).setup()).findViewById(R.id.choose_skin_layout).performClick();
		SkinChooseActivity chooser = open(SkinChooseActivity.class);
		ListView skins = (ListView) chooser.findViewById(R.id.listview);
		assertEquals(0, skins.getAdapter().getCount()); // none installed yet

		// download_more starts the skin list for this type, and its installs change what the
		// chooser lists once the result comes back.
		chooser.findViewById(R.id.download_more).performClick();
		Intent more = AccountTest.started(SkinMgrListActivity.class);
		SkinMgrListActivity list = Robolectric.buildActivity(SkinMgrListActivity.class, more).setup().get();
		install(list, 9106);
		install(list, 9107);
		list.finish();
		// Delivering the list's result, with no result intent, makes the chooser reload its rows.
		shadowOf(chooser).receiveResult(more, shadowOf(list).getResultCode(), null);
		View sand = row(skins, o -> ((SkinInfo) o).skin_id == 9106);
		assertTrue(((CheckBox) sand.findViewById(R.id.checkbox)).isChecked()); // the device took the first installed skin
		View sky = row(skins, o -> ((SkinInfo) o).skin_id == 9107);
		assertEquals("Sky 4018", text(sky, R.id.skin_name));
		// Clicking a row moves the single check to it; saving with fun_btn then writes the choice
		// to the device's roster row and closes with RESULT_OK.
		skins.performItemClick(sky, skins.getPositionForView(sky), 0);
		assertTrue(((CheckBox) row(skins, o -> ((SkinInfo) o).skin_id == 9107).findViewById(R.id.checkbox)).isChecked());
		assertFalse(((CheckBox) row(skins, o -> ((SkinInfo) o).skin_id == 9106).findViewById(R.id.checkbox)).isChecked());
		chooser.findViewById(R.id.fun_btn).performClick();
		assertEquals(9107, RosterItemStore.findByUser(lid).skinId);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void devicePageShowsTheInstalledSkinAndTheUpgradeNoticesOfANewerOne() throws Exception {
		Cloud cloud = TestApplication.cloud;
		cloud.addSkin(9110, 4018, "Plain 4018", "1.0");
		pages.loginWithService();
		String uid = LinkusApplication.getCurrentUser().uid;
		pages.shown(Robolectric.buildActivity(HomeActivity.class).setup()); // it syncs the device types
		// Skin 9110 is installed before the device is added, so the new device takes it at once.
		install(skinList(4018), 9110);
		Cloud.Device device = cloud.addDevice(4018);
		pages.standin(device, true);
		RosterItemDB row = DevicePageTest.add(device, true, true);
		assertEquals(9110, row.skinId); // a new device takes the installed skin of its type

		DeviceDataActivity page = pages.open(row);
		String index = new File(DaoFactory.getSkinInfoDao().getSkinById(9110).localUri, "index.html").toURI().toString();
		assertEquals(index.replace("file:/", "file:///"), pages.skinUrl);
		// Waits two seconds so a late version check would have had time to show the warning.
		TestApplication.waitFor(2000, () -> false);
		assertEquals(View.GONE, page.warnLayout.getVisibility());

		// Adding the same skin id again at 1.1 makes the cloud offer a newer version than the
		// installed 1.0, so the reopened page shows the upgrade warning.
		cloud.addSkin(9110, 4018, "Plain 4018", "1.1");
		page = pages.open(row);
		View warn = page.warnLayout;
		assertTrue(TestApplication.waitFor(10000, () -> warn.getVisibility() == View.VISIBLE));
		assertEquals(page.getString(R.string.plz_upgrade_skin), page.warnText.getText().toString());
		warn.performClick();
		// The warning opens the skin list with the device's DeviceType as the device_type extra.
		assertEquals(4018, ((DeviceType) AccountTest.started(SkinMgrListActivity.class).getSerializableExtra("device_type")).device_type);

		// the next first login notices the newer skin; the notice opens the skin manager with the type marked new
		pages.service.destroy();
		AccountTest.reset();
		// The new CoreService replaces the one pages holds, so its tearDown destroys the one that
		// is running.
		pages.service = Robolectric.buildService(CoreService.class).create();
		AccountTest.login(uid, "test1234");
		String text = page.getString(R.string.plz_upgrade_skin);
		NotificationManager manager = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice is found among all posted notifications by its text, and polled for, since it
		// is posted after login.
		Notification notice = TestApplication.waitFor(10000, () -> shadowOf(manager).getAllNotifications().stream()
				.filter(n -> text.equals(shadowOf(n).getContentText())).findFirst().orElse(null));
		assertNotNull(notice);
		// The saved intent of the notice's PendingIntent is used to build the type list directly.
		Intent intent = shadowOf(notice.contentIntent).getSavedIntent();
		SkinMgrAllDeviceActivity all = Robolectric.buildActivity(SkinMgrAllDeviceActivity.class, intent).setup().get();
		ListView types = (ListView) all.findViewById(R.id.listview);
		// Only 4018, the type with the newer skin, shows new_text, while 4015 does not.
		assertEquals(View.VISIBLE, row(types, o -> ((DeviceType) o).device_type == 4018).findViewById(R.id.new_text).getVisibility());
		assertEquals(View.GONE, row(types, o -> ((DeviceType) o).device_type == 4015).findViewById(R.id.new_text).getVisibility());
	}
}
