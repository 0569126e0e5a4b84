package net.alnetro.qinyuan.activity;

import static net.alnetro.qinyuan.activity.AccountTest.login;
import static net.alnetro.qinyuan.activity.AccountTest.newUser;
import static net.alnetro.qinyuan.activity.AccountTest.started;
import static net.alnetro.qinyuan.activity.AccountTest.str;
import static net.alnetro.qinyuan.activity.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import net.alnetro.linkus.helper.view.GestureStore;
import net.alnetro.linkus.helper.view.LockPatternView;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.qinyuan.settings.NotificationHelper;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.standin.cloud.Cloud;

/** The "me" and settings jobs, each from its screen against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<CoreService> service;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() throws Exception {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		if (service != null) {
			service.destroy();
		}
		AccountTest.reset();
	}

	private Cloud.User loggedIn() throws Exception {
		Cloud.User u = newUser();
		login(u.mobile, "test1234");
		return u;
	}

	/** Binds a new device of the type to the logged-in user, as scanning its QR code does, and waits for its row. */
	private RosterItemDB bind(int devicetype) throws Exception {
		if (service == null) {
			service = Robolectric.buildService(CoreService.class).create();
		}
		Cloud.Device device = TestApplication.cloud.addDevice(devicetype);
		ManagerFactory.getDeviceManager().subscribeDevice(ManagerFactory.getDeviceManager().decodeDeviceInfo(device.qrText()), true);
		assertNotNull("sdk", TestApplication.waitFor(10000, () -> ManagerFactory.getRosterManager().getRosterItem(device.jid())));
		RosterItemDB row = TestApplication.waitFor(15000, () -> RosterItemStore.findByUser(device.jid()));
		assertNotNull(row);
		return row;
	}

	/** Opens the screen; it is closed after the test, so its listeners go with it. */
	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Clicks the view and returns the activity of the class it starts. */
	private static Intent clickOpens(View v, Class<?> cls) throws Exception {
		v.performClick();
		Intent intent = started(cls);
		assertNotNull(cls.getSimpleName(), intent);
		return intent;
	}

	/** Picks a 300x200 PNG from the album on the photo sheet; returns the album's intent. */
	private Intent pickFromAlbum(Activity a, File png) throws Exception {
		View album = ((net.alnetro.qinyuan.view.popup.ActionSheet) sheet(a)).contentView.getChildAt(1);
		album.performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		return pick;
	}

	private static Object sheet(Activity a) {
		return a instanceof FeedbackActivity ? ((FeedbackActivity) a).photoDialog : ((VCardActivity) a).photoPickDialog;
	}

	private File png() throws Exception {
		File file = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void settingsRowsOpenTheirScreensAndShowMyProfile() throws Exception {
		Cloud.User u = loggedIn();
		u.nickname = "Nick";
		u.avatar = "/files/avatar/x.png";
		// Home loads my profile once per launch
		open(HomeActivity.class, null);
		assertTrue(TestApplication.waitFor(10000, () -> "Nick".equals(LinkusApplication.getCurrentUser().nickname)));
		assertEquals(u.mobile, SettingsStore.getInstance().getUser().mobile);
		assertEquals(TestApplication.cloud.httpBase() + u.avatar, SettingsStore.getInstance().getUser().avatarUrl);
		assertEquals(u.mobile, SettingsStore.getInstance().getLoginedUsers().get(0).mobile);

		SettingActivity s = open(SettingActivity.class, null);
		assertEquals("Nick", s.nicknameText.getText().toString());
		assertEquals("UID  " + u.uid, s.uidText.getText().toString());
		clickOpens(s.messageLayout, NotifiActivity.class);
		clickOpens(s.changePasswordLayout, ChangePasswordActivity.class);
		clickOpens(s.findViewById(R.id.plug_mgr_layout), SkinMgrAllDeviceActivity.class);
		clickOpens(s.findViewById(R.id.gesture_based_unlocking_layout), GestureManageActivity.class);
		clickOpens(s.findViewById(R.id.autolock_layout), AutolockSettingActivity.class);
		clickOpens(s.aboutUsLayout, AboutUsActivity.class);
		clickOpens(s.feedbackLayout, FeedbackActivity.class);
	}

	@Test
	public void avatarIsCroppedAndUploadedForMeAndADevice() throws Exception {
		Cloud.User u = loggedIn();
		File png = png();
		SettingActivity s = open(SettingActivity.class, null);
		s.avatarLayout.performClick();
		pickFromAlbum(s, png);
		Intent zoom = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
		ImageZoomActivity crop = open(ImageZoomActivity.class, zoom);
		crop.funButton.performClick();
		assertTrue(crop.isFinishing());
		shadowOf(s).receiveResult(zoom, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		assertTrue(TestApplication.waitFor(10000, () -> u.avatar != null));
		assertEquals(TestApplication.cloud.httpBase() + u.avatar,
				TestApplication.waitFor(10000, () -> SettingsStore.getInstance().getUser().avatarUrl));

		// a Wi-Fi device's goes to the cloud, a BLE device's stays on the phone
		for (int type : new int[] { 4015 }) {
			RosterItemDB row = bind(type);
			DetailActivity d = open(DetailActivity.class, new Intent().putExtra("device_lid", row.LID));
			d.avatarLayout.performClick();
			pickFromAlbum(d, png);
			zoom = shadowOf(d).getNextStartedActivityForResult().intent;
			crop = open(ImageZoomActivity.class, zoom);
			crop.funButton.performClick();
			shadowOf(d).receiveResult(zoom, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
			String avatar = TestApplication.waitFor(10000, () -> {
				String url = DaoFactory.getRosterDao().findByUser(row.LID).avatarUrl;
				return url != null && !url.equals(row.avatarUrl) ? url : null;
			});
			if (type == 2501) {
				assertEquals(row.LID, avatar);
			} else {
				assertTrue(avatar, avatar.startsWith(TestApplication.cloud.httpBase() + "/files/avatar/"));
			}
		}
	}

	/** Edits the nickname on the card and returns the edit screen's intent. */
	private void editNickname(VCardActivity card, String name) throws Exception {
		Intent edit = clickOpens(card.nicknameLayout, EditTextActivity.class);
		EditTextActivity e = open(EditTextActivity.class, edit);
		type(e, R.id.edittext, name);
		e.funButton.performClick();
		shadowOf(card).receiveResult(edit, Activity.RESULT_OK, shadowOf(e).getResultIntent());
	}

	@Test
	public void nicknameChangesForMeAndADevice() throws Exception {
		Cloud.User u = loggedIn();
		SettingActivity s = open(SettingActivity.class, null);
		editNickname(s, "Mary");
		assertTrue(TestApplication.waitFor(10000, () -> "Mary".equals(u.nickname)));
		assertEquals("Mary", TestApplication.waitFor(10000, () -> s.nicknameText.getText().toString().equals("Mary") ? "Mary" : null));
		assertEquals("Mary", SettingsStore.getInstance().getUser().nickname);

		for (int type : new int[] { 4015 }) {
			RosterItemDB row = bind(type);
			DetailActivity d = open(DetailActivity.class, new Intent().putExtra("device_lid", row.LID));
			editNickname(d, "Kitchen " + type);
			assertEquals("Kitchen " + type, TestApplication.waitFor(10000,
					() -> ("Kitchen " + type).equals(DaoFactory.getRosterDao().findByUser(row.LID).displayName) ? "Kitchen " + type : null));
		}
	}
}
