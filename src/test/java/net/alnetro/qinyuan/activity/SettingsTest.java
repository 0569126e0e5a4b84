/*
 * Exercises the "me" and settings screens end to end against the test cloud. It covers profile
 * loading, avatar and nickname edits for the user and a bound device, QR cards, the gesture lock,
 * the autolock timer, app updates, feedback and the simpler screens. Each test logs in with
 * loggedIn, which also creates CoreService into the service field, and opens screens through open,
 * which records their controllers in opened. tearDown closes every opened screen, then destroys
 * the service, then resets the login, so no listener or SDK session reaches the next test. Child
 * screens started for a result are driven by hand: the parent is clicked, the child is built from
 * the recorded intent and acted on, and its result intent is passed back with receiveResult.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadManager;
import net.alnetro.linkus.helper.view.GestureStore;
import net.alnetro.linkus.helper.view.LockPatternUtils;
import net.alnetro.linkus.helper.view.LockPatternView;
import net.alnetro.linkus.helper.view.PatternCell;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.qinyuan.settings.NotificationHelper;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.qinyuan.view.popup.ActionSheet;
import net.alnetro.standin.cloud.Cloud;

/** The "me" and settings jobs, each from its screen against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The application shared by the run; its shadow records started activities, popups and content
	 * inserts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by loggedIn; it stays null in a test that never logs in, which tearDown checks.
	 */
	private ServiceController<CoreService> service;
	/**
	 * Controllers of every screen opened through open, closed in tearDown in the order they were
	 * opened.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() throws Exception {
		// Each screen is paused, stopped and destroyed so its listeners are gone before the
		// service is destroyed and the login is reset.
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		if (service != null) {
			service.destroy();
		}
		AccountTest.reset();
	}

	/** A new user logged in from Login, with CoreService running as the app starts it. */
	private Cloud.User loggedIn() throws Exception {
		// The service is created before the login so it is running when the session starts.
		service = Robolectric.buildService(CoreService.class).create();
		Cloud.User u = newUser();
		login(u.mobile, "test1234");
		return u;
	}

	/** Binds a new device of the type to the logged-in user, as scanning its QR code does, and waits for its row. */
	private RosterItemDB bind(int devicetype) throws Exception {
		// The cloud creates the device; subscribeDevice is given its decoded QR info and true, and
		// the roster row for its JID is awaited for up to 15 seconds.
		Cloud.Device device = TestApplication.cloud.addDevice(devicetype);
		ManagerFactory.getDeviceManager().subscribeDevice(ManagerFactory.getDeviceManager().decodeDeviceInfo(device.qrText()), true);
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

	/** Clicks the view and returns the intent of the screen of the class it starts. */
	private static Intent clickOpens(View v, Class<?> cls) throws Exception {
		v.performClick();
		Intent intent = started(cls);
		// The class name is the failure message, so a screen that did not start is named in the
		// failure.
		assertNotNull(cls.getSimpleName(), intent);
		return intent;
	}

	/** Picks the PNG from the album on the photo sheet. */
	private void pickFromAlbum(Activity a, File png) throws Exception {
		// Child 1 of the sheet's content view is the album entry; child 0, the camera, is used at
		// the end of feedbackSendsTextEmailAndPhoto.
		View album = sheet(a).contentView.getChildAt(1);
		album.performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The pick is answered with an OK result whose data is the PNG's file URI.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	private static ActionSheet sheet(Activity a) {
		// FeedbackActivity keeps its sheet in photoDialog; every other caller passes a
		// VCardActivity, whose sheet is photoPickDialog.
		return a instanceof FeedbackActivity ? ((FeedbackActivity) a).photoDialog : ((VCardActivity) a).photoPickDialog;
	}

	private File png() throws Exception {
		// A 300 by 200 ARGB bitmap, written at quality 100 to the same name in the cache directory
		// on every call.
		File file = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void settingsRowsOpenTheirScreensAndShowMyProfile() throws Exception {
		Cloud.User u = loggedIn();
		// The cloud's user record is changed after the login, so only a later profile load can
		// bring in the new nickname and avatar.
		u.nickname = "Nick";
		u.avatar = "/files/avatar/x.png";
		// Home loads my profile once per launch
		open(HomeActivity.class, null);
		// Home fetches the profile in the background; the list of logged-in users filling up shows
		// that the fetch has finished.
		assertTrue(TestApplication.waitFor(10000, () -> !SettingsStore.getInstance().getLoginedUsers().isEmpty()));
		assertEquals(u.mobile, SettingsStore.getInstance().getLoginedUsers().get(0).mobile);
		assertEquals("Nick", LinkusApplication.getCurrentUser().nickname);
		assertEquals(u.mobile, SettingsStore.getInstance().getUser().mobile);
		// The stored avatar URL is the cloud's HTTP base followed by the relative path set above.
		assertEquals(TestApplication.cloud.httpBase() + u.avatar, SettingsStore.getInstance().getUser().avatarUrl);

		SettingActivity s = open(SettingActivity.class, null);
		assertEquals("Nick", s.nicknameText.getText().toString());
		// The uid label is "UID", two spaces, then the uid.
		assertEquals("UID  " + u.uid, s.uidText.getText().toString());
		clickOpens(s.messageLayout, NotifiActivity.class);
		clickOpens(s.changePasswordLayout, ChangePasswordActivity.class);
		clickOpens(s.findViewById(R.id.plug_mgr_layout), SkinMgrAllDeviceActivity.class);
		clickOpens(s.findViewById(R.id.gesture_based_unlocking_layout), GestureManageActivity.class);
		clickOpens(s.findViewById(R.id.autolock_layout), AutolockSettingActivity.class);
		clickOpens(s.aboutUsLayout, AboutUsActivity.class);
		clickOpens(s.feedbackLayout, FeedbackActivity.class);
	}

	/** On the card: the photo sheet, the album, the crop screen and its finish button. */
	private void changeAvatar(VCardActivity card, File png) throws Exception {
		// The avatar row opens the photo sheet; after the album pick, the crop screen is started
		// for a result.
		card.avatarLayout.performClick();
		pickFromAlbum(card, png);
		Intent zoom = shadowOf(card).getNextStartedActivityForResult().intent;
		assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
		ImageZoomActivity crop = open(ImageZoomActivity.class, zoom);
		// The crop screen's finish button sets its result and finishes; that result intent is then
		// handed back to the card as if the system returned it.
		crop.funButton.performClick();
		assertTrue(crop.isFinishing());
		shadowOf(card).receiveResult(zoom, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
	}

	@Test
	public void avatarIsCroppedAndUploadedForMeAndADevice() throws Exception {
		Cloud.User u = loggedIn();
		File png = png();
		changeAvatar(open(SettingActivity.class, null), png);
		// Polls the cloud's user record until the upload has set an avatar path.
		assertTrue(TestApplication.waitFor(10000, () -> u.avatar != null));
		assertEquals(TestApplication.cloud.httpBase() + u.avatar,
				TestApplication.waitFor(10000, () -> SettingsStore.getInstance().getUser().avatarUrl));

		RosterItemDB row = bind(4015);
		// DetailActivity takes the device's roster LID in the device_lid extra and runs the same
		// avatar flow for the device.
		changeAvatar(open(DetailActivity.class, new Intent().putExtra("device_lid", row.LID)), png);
		String avatar = TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(row.LID).avatarUrl);
		// Only the prefix is checked: the HTTP base, /files/avatar/ and the device's cloud uid;
		// whatever follows may vary.
		assertTrue(avatar, avatar.startsWith(TestApplication.cloud.httpBase() + "/files/avatar/" + TestApplication.cloud.device(row.LID).uid));
	}

	/** Edits the nickname on the card. */
	private void editNickname(VCardActivity card, String name) throws Exception {
		// The nickname row opens EditTextActivity for a result; the typed name comes back through
		// that screen's result intent.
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
		// Both the cloud record and the label are polled, because the update reaches them
		// asynchronously.
		assertTrue(TestApplication.waitFor(10000, () -> "Mary".equals(u.nickname)));
		assertTrue(TestApplication.waitFor(10000, () -> "Mary".equals(s.nicknameText.getText().toString())));
		assertEquals("Mary", SettingsStore.getInstance().getUser().nickname);

		RosterItemDB row = bind(4015);
		DetailActivity d = open(DetailActivity.class, new Intent().putExtra("device_lid", row.LID));
		editNickname(d, "Kitchen");
		assertTrue(TestApplication.waitFor(10000, () -> "Kitchen".equals(RosterItemStore.findByUser(row.LID).displayName)));
		assertTrue(TestApplication.waitFor(10000, () -> "Kitchen".equals(d.nicknameText.getText().toString())));
	}

	/** The popup window the card shows last, with its image. */
	private static ImageView popupImage() {
		// Takes the latest popup window the application shadow recorded; it must still be showing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		return (ImageView) popup.getContentView().findViewById(R.id.image_view);
	}

	@Test
	public void qrCardsForMeAndADeviceAndTheWechatCodeSaved() throws Exception {
		Cloud.User u = loggedIn();
		SettingActivity s = open(SettingActivity.class, null);
		s.qrCodeLayout.performClick();
		assertNotNull(((BitmapDrawable) popupImage().getDrawable()).getBitmap());
		// The user's QR card encodes the user's JID.
		assertEquals(u.jid(), s.qrCodeText);
		s.qrPopup.dismiss();

		RosterItemDB row = bind(4015);
		DetailActivity d = open(DetailActivity.class, new Intent().putExtra("device_lid", row.LID));
		Cloud.Device device = TestApplication.cloud.device(row.LID);
		// The device's stored row appears once the detail screen has fetched it, and its qrcode
		// holds the same text as the cloud's device.
		assertNotNull(TestApplication.waitFor(10000, () -> DeviceInfoDao.findByJid(row.LID)));
		assertEquals(device.qrText(), DeviceInfoDao.findByJid(row.LID).qrcode);
		assertEquals(device.qrText(), d.qrCodeText);
		d.qrCodeLayout.performClick();
		assertTrue(d.qrBitmap != null && popupImage().getDrawable() != null);

		Intent wx = clickOpens(d.weixinQrCodeLayout, WeixinActivity.class);
		WeixinActivity w = open(WeixinActivity.class, wx);
		String code = "WX|" + device.uid + "|null"; // the MAC is known once the device has answered
		// The code is read only once its bitmap exists, so the wait also covers the drawing.
		assertEquals(code, TestApplication.waitFor(10000, () -> w.qrBitmap != null ? w.qrCode : null));
		assertEquals(code, DeviceInfoDao.findByJid(row.LID).weixin_qr_code);
		ShadowToast.reset();
		w.funButton.performClick();
		assertEquals(str(R.string.winxin_qrcode_saved), ShadowToast.getTextOfLatestToast());
		// Saving the code inserts into MediaStore's external images collection, as the shadow
		// content resolver records.
		assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().stream()
				.anyMatch(insert -> insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
	}

	/** Draws the cells (0 to 8, row by row) on the pattern view with one finger. */
	private static void draw(LockPatternView view, int... cells) {
		// The view is a 3 by 3 grid inside its padding; w and h are the sizes of one cell.
		float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
		float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
		assertTrue(w > 0 && h > 0);
		long t = SystemClock.uptimeMillis();
		float x = 0;
		float y = 0;
		for (int i = 0; i < cells.length; i++) {
			// Cell n lies in column n % 3 and row n / 3 and is touched at its centre: cell 5 with
			// 100-pixel cells and no padding gives x = 250 and y = 150.
			x = view.getPaddingLeft() + (cells[i] % 3 + 0.5f) * w;
			y = view.getPaddingTop() + (cells[i] / 3 + 0.5f) * h;
			// The first cell is a press and the rest are moves; the lift below happens at the last
			// point drawn.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** From the gesture screen: the unlock screen in the mode, drawn with the pattern; returns it. */
	private UnlockGesturePasswordActivity unlock(View from, String mode, int... cells) throws Exception {
		Intent intent = clickOpens(from, UnlockGesturePasswordActivity.class);
		// The intent's action names the unlock mode, modify or close.
		assertEquals(mode, intent.getAction());
		UnlockGesturePasswordActivity u = open(UnlockGesturePasswordActivity.class, intent);
		draw(u.patternView, cells);
		return u;
	}

	@Test
	public void gestureLockTurnsOnChangesAndTurnsOff() throws Exception {
		loggedIn();
		GestureManageActivity g = open(GestureManageActivity.class, null);
		assertFalse(g.gestureSwitch.isChecked());
		assertEquals(View.GONE, g.findViewById(R.id.modify_gesture_password_layout).getVisibility());
		// the "forgot" tip stays through other keys and back until its button closes it
		g.findViewById(R.id.fogot_gesture_password_layout).performClick();
		// The tip is reached through the screen's confirmDialog field; the array flag records its
		// dismissal.
		ConfirmDialog tip = g.confirmDialog;
		boolean[] dismissed = { false };
		tip.setOnDismissListener(dialog -> dismissed[0] = true);
		// Neither volume-up nor back closes it; only the positive button does, and its dismissal
		// runs once the main looper is idled.
		tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tip.isShowing());
		tip.findViewById(IdRes.dialog_positivebutton).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(tip.isShowing());
		assertTrue(dismissed[0]);
		// Turning the switch on does not set a gesture yet; it opens the create screen for a
		// result.
		Intent create = clickOpens(g.gestureSwitch, CreateGesturePasswordActivity.class);
		CreateGesturePasswordActivity c = open(CreateGesturePasswordActivity.class, create);
		View next = c.findViewById(R.id.right_btn);
		// Three cells are rejected as too short; four are accepted, and the right button then asks
		// for confirmation.
		draw(c.lockPatternView, 0, 1, 2);
		assertEquals(str(R.string.lockpattern_recording_incorrect_too_short), text(c, R.id.gesturepwd_create_text));
		draw(c.lockPatternView, 0, 1, 2, 5);
		next.performClick();
		assertEquals(str(R.string.lockpattern_need_to_confirm), text(c, R.id.gesturepwd_create_text));
		// A different confirm pattern shows the mismatch message, and the first pattern still
		// stands; drawing it again lets the right button finish the screen.
		draw(c.lockPatternView, 0, 3, 6, 7);
		assertEquals(str(R.string.lockpattern_need_to_unlock_wrong), text(c, R.id.gesturepwd_create_text));
		draw(c.lockPatternView, 0, 1, 2, 5);
		next.performClick();
		assertTrue(c.isFinishing());
		// The create screen's result code is passed back to the gesture screen, which then shows
		// the switch on and the modify row.
		shadowOf(g).receiveResult(create, shadowOf(c).getResultCode(), null);
		assertTrue(g.gestureSwitch.isChecked());
		assertTrue(GestureStore.isGestureSet());
		assertEquals(View.VISIBLE, g.findViewById(R.id.modify_gesture_password_layout).getVisibility());

		// stealth mode: the path is not shown
		ToggleButton showPath = (ToggleButton) g.findViewById(R.id.show_gesture_path_tbtn);
		assertTrue(showPath.isChecked());
		// Turning show-path off puts the store in stealth mode.
		showPath.performClick();
		assertTrue(SettingsStore.getInstance().isInStealthMode());

		// change: the old pattern first, then a new one
		UnlockGesturePasswordActivity u = unlock(g.findViewById(R.id.modify_gesture_password_layout),
				"net.alnetro.linkus.MODIFY_GESTURE", 0, 1, 2, 5);
		// Entering the old pattern in MODIFY mode finishes the unlock screen and starts the create
		// screen, where the new pattern 2, 4, 6, 7 is drawn and confirmed.
		assertTrue(u.isFinishing());
		c = open(CreateGesturePasswordActivity.class, started(CreateGesturePasswordActivity.class));
		draw(c.lockPatternView, 2, 4, 6, 7);
		c.findViewById(R.id.right_btn).performClick();
		draw(c.lockPatternView, 2, 4, 6, 7);
		c.findViewById(R.id.right_btn).performClick();
		assertTrue(c.isFinishing());

		// off: the old pattern no longer opens, the new one does
		u = unlock(g.gestureSwitch, "net.alnetro.linkus.CLOSE_GESTURE", 0, 1, 2, 5);
		// In CLOSE mode the old pattern no longer works, so the screen stays; the new one finishes
		// it, and its result turns off both the switch and the stored gesture.
		assertFalse(u.isFinishing());
		draw(u.patternView, 2, 4, 6, 7);
		assertTrue(u.isFinishing());
		shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, shadowOf(u).getResultCode(), null);
		assertFalse(g.gestureSwitch.isChecked());
		assertFalse(GestureStore.isGestureSet());
	}

	@Test
	public void gestureIsAskedOnReturnAndFiveWrongLogOut() throws Exception {
		Cloud.User user = loggedIn();
		// The saved cells are the ones drawn below as 0, 4, 8, 7.
		LockPatternUtils.saveLockPattern(Arrays.asList(new PatternCell(0, 0), new PatternCell(1, 1), new PatternCell(2, 2),
				new PatternCell(2, 1)));
		CoreService.setGestureLockDue(true); // the autolock delay has run out
		open(SettingActivity.class, null);
		// With the lock due, opening any screen starts the unlock screen and clears the due flag.
		Intent intent = started(UnlockGesturePasswordActivity.class);
		assertNotNull(intent);
		assertFalse(CoreService.isGestureLockDue());
		UnlockGesturePasswordActivity u = open(UnlockGesturePasswordActivity.class, intent);
		draw(u.patternView, 0, 1, 2, 5);
		// A wrong pattern counts one failed attempt and shows 4 tries left; the right one then
		// finishes with RESULT_OK and resets the count to 0.
		assertEquals(String.format(str(R.string.gesture_password_wrong), 4), u.hintText.getText().toString());
		assertEquals(1, SettingsStore.getInstance().getFailedPatternAttempts());
		draw(u.patternView, 0, 4, 8, 7);
		assertTrue(u.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
		assertEquals(0, SettingsStore.getInstance().getFailedPatternAttempts());

		// wrong ones count across openings; the fifth logs out
		u = open(UnlockGesturePasswordActivity.class, intent);
		for (int i = 0; i < 3; i++) {
			draw(u.patternView, 0, 1, 2, 5);
		}
		u = open(UnlockGesturePasswordActivity.class, intent);
		draw(u.patternView, 0, 1, 2, 5);
		assertEquals(String.format(str(R.string.gesture_password_wrong), 1), u.hintText.getText().toString());
		draw(u.patternView, 0, 1, 2, 5);
		assertNotNull(started(LoginActivity.class));
		// The logout blanks the uid, keeps the username and resets the failure count.
		assertEquals("", SettingsStore.getInstance().getUser().uid);
		assertEquals(user.mobile, SettingsStore.getInstance().getUser().username);
		assertEquals(0, SettingsStore.getInstance().getFailedPatternAttempts());

		// the pattern stays with the user; "forgot" logs out and drops it
		AccountTest.reset();
		login(user.mobile, "test1234");
		assertTrue(GestureStore.isGestureSet());
		open(GestureManageActivity.class, null).findViewById(R.id.fogot_gesture_password_layout).performClick();
		dialogButton(IdRes.dialog_positivebutton);
		assertNotNull(started(LoginActivity.class));
		assertFalse(GestureStore.isGestureSet());
		assertEquals("", SettingsStore.getInstance().getUser().uid);
	}

	@Test
	public void autolockDelayIsKeptAndUsedByTheScreenOffTimer() throws Exception {
		loggedIn();
		AutolockSettingActivity a = open(AutolockSettingActivity.class, null);
		// Row ids are delay values; tapping 10 marks that row and leaves the row of the stored
		// delay unmarked, which shows the store has not changed yet.
		a.findViewById(10).performClick();
		assertEquals(View.VISIBLE, a.findViewById(10).findViewById(R.id.enter_img).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(SettingsStore.getInstance().getAutolockDelay()).findViewById(R.id.enter_img)
				.getVisibility());
		// Leaving with back is what saves the selection.
		a.backButton.performClick();
		assertEquals(10, SettingsStore.getInstance().getAutolockDelay());

		// CoreService's private autolockFuture field is read by reflection to reach the scheduled
		// timer.
		Field pending = CoreService.class.getDeclaredField("autolockFuture");
		pending.setAccessible(true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		ScheduledFuture<?> timer = (ScheduledFuture<?>) pending.get(service.get());
		// getDelay truncates to whole minutes, so a 10-minute timer that has run for any time at
		// all reads 9; adding 1 gives 10.
		assertEquals(10, timer.getDelay(TimeUnit.MINUTES) + 1);
		// Unlocking the device cancels the timer, clears the field and leaves no lock due.
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper();
		assertTrue(timer.isCancelled());
		assertNull(pending.get(service.get()));
		assertFalse(CoreService.isGestureLockDue());
	}
	/** The latest dialog's button. */
	private static void dialogButton(int id) {
		// Clicks the button with the given id on the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void appUpdateIsDownloadedCheckedAndInstalledOrPostponedThreeDays() throws Exception {
		loggedIn();
		// The cloud offers version code 2, named 2.0, with the notes the dialog must show.
		TestApplication.cloud.addAppVersion(app.getPackageName(), 2, "2.0", "Faster start");
		AboutUsActivity about = open(AboutUsActivity.class, null);
		assertTrue(TestApplication.waitFor(10000, () -> about.newText.getVisibility() == View.VISIBLE));
		about.newText.performClick();
		assertTrue(TestApplication.waitFor(10000, () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
		assertEquals("Faster start", ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
		// Accepting saves the version info and starts a download registered under its downloadId.
		dialogButton(IdRes.dialog_positivebutton);
		ApkVersionInfo saved = SettingsStore.getInstance().getApkVersionInfo();
		assertEquals(2, saved.version_code);
		DownloadInfo download = DownloadManager.getInstance().getDownloadInfo(saved.downloadId);
		assertTrue(TestApplication.waitFor(20000, () -> DownloadManager.translateStatus(download.status) == DownloadManager.STATUS_SUCCESSFUL));
		// The downloaded file's MD5 must match the one in the saved version info.
		assertEquals(saved.app_md5, md5(new File(download._data)));

		// asked again, the downloaded package goes to the installer
		about.newText.performClick();
		Intent install = TestApplication.waitFor(10000, () -> {
			// Started activities are drained until a VIEW intent appears; any other started
			// activity is skipped.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) {
					return i;
				}
			}
			return null;
		});
		assertEquals(Uri.fromFile(new File(download._data)), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Home offers it too; "later" keeps it quiet for three days
		ShadowDialog.reset();
		open(HomeActivity.class, null);
		assertTrue(TestApplication.waitFor(10000, () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
		// "Later" sets a delay time that has not yet expired, so a new Home shows no dialog, even
		// after a second's wait and an idle main looper.
		dialogButton(IdRes.dialog_negativebutton);
		saved = SettingsStore.getInstance().getApkVersionInfo();
		assertTrue(saved.delayUpdateTime > 0 && !saved.updateDelayExpire());
		ShadowDialog.reset();
		open(HomeActivity.class, null);
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static String md5(File file) throws Exception {
		// BigInteger with signum 1 reads the digest as a positive number, and %032x pads it back
		// to 32 hex digits when leading zero bytes would otherwise be dropped.
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void feedbackSendsTextEmailAndPhoto() throws Exception {
		Cloud.User u = loggedIn();
		File png = png();
		FeedbackActivity f = open(FeedbackActivity.class, null);
		View submit = f.findViewById(R.id.submit_feedback);
		// Submitting with no text toasts the input prompt; with a malformed email, the format
		// error.
		AccountTest.assertToast(submit, str(R.string.input_feedback));
		type(f, R.id.edittext, "The water tastes odd");
		type(f, R.id.your_email, "me@");
		AccountTest.assertToast(submit, str(R.string.wrong_email_format));
		type(f, R.id.your_email, "me@example.com");
		f.photoView.performClick();
		pickFromAlbum(f, png);
		// After a photo is picked, the label changes to change_photo.
		assertEquals(str(R.string.change_photo), f.photoText.getText().toString());
		// The list size taken before submitting is the index the new feedback form takes in the
		// cloud's list.
		int before = TestApplication.cloud.feedbacks.size();
		AccountTest.assertToast(submit, str(R.string.feedback_success));
		Map<String, Object> form = TestApplication.cloud.feedbacks.get(before);
		assertEquals("The water tastes odd", form.get("content"));
		assertEquals("me@example.com", form.get("email"));
		assertEquals(u.mobile, form.get("username"));
		assertEquals(str(R.string.app_name), form.get("AppName"));
		// The snapshot sent is the PNG file's bytes, unchanged.
		assertArrayEquals(Files.readAllBytes(png.toPath()), (byte[]) form.get("snapshot"));
		// A successful submit clears the text and the photo URI.
		assertEquals("", f.feedbackEdit.getText().toString());
		assertNull(f.photoUri);

		// a photo being taken while the system recreates the screen is read from the same place by the new one
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		f.photoView.performClick();
		sheet(f).contentView.getChildAt(0).performClick();
		Uri taken = shadowOf(f).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(taken);
		// The last opened controller belongs to this FeedbackActivity; recreating it gives a new
		// instance whose photoUri equals the camera's output URI.
		assertEquals(taken, ((ActivityController<FeedbackActivity>) opened.get(opened.size() - 1)).recreate().get().photoUri);
	}

	@Test
	public void alarmToggleAboutAndTheWebHelpAndPlaceholderScreensOpen() throws Exception {
		loggedIn();
		SettingActivity s = open(SettingActivity.class, null);
		assertTrue(s.notifyToggle.isChecked());
		// Switching off disables alarms in NotificationHelper, and a settings screen opened
		// afterwards shows the toggle off; switching on enables alarms again.
		s.notifyToggle.performClick();
		assertFalse(NotificationHelper.getInstance().getAlarmEnabled());
		assertFalse(open(SettingActivity.class, null).notifyToggle.isChecked());
		s.notifyToggle.performClick();
		assertTrue(NotificationHelper.getInstance().getAlarmEnabled());

		assertEquals("1.0", text(open(AboutUsActivity.class, null), R.id.version_text));
		String page = TestApplication.cloud.httpBase() + "/files/page";
		// The URL and the title come in through the webview_url and activityTitle extras.
		WebViewActivity web = open(WebViewActivity.class, new Intent().putExtra("webview_url", page).putExtra("activityTitle", "Page"));
		assertEquals("Page", web.titleView.getText().toString());
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// Hiding and then showing the loading view leaves it visible.
		web.hideLoading();
		web.showLoading();
		assertEquals(View.VISIBLE, web.findViewById(IdRes.loadingText).getVisibility());
		assertEquals(str(R.string.use_help), open(HelpActivity.class, null).titleView.getText().toString());
		assertEquals(str(R.string.discover), open(ComingSoonActivity.class, null).titleView.getText().toString());
		assertNotNull(open(VideoViewActivity.class, null).findViewById(R.id.vv_video));
		HomeTabActivity tabs = open(HomeTabActivity.class, null);
		// The tab host starts on the device tab; clicking the me tab item switches to that tab.
		assertEquals("tab_item_device", tabs.getTabHost().getCurrentTabTag());
		tabs.findViewById(R.id.tab_item_me).performClick();
		assertEquals("tab_item_me", tabs.getTabHost().getCurrentTabTag());
	}
}
