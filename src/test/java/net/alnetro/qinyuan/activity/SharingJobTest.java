/*
 * Drives device sharing end to end through the screens under Robolectric against
 * TestApplication.cloud. The owner invites from AuthInviteActivity, and the invitee's client
 * stores an AlarmInfo and posts a notification. The invitee then accepts or refuses through
 * NotifiActivity and AuthAcceptActivity, and the owner changes or revokes access from
 * AuthMgrActivity and EditAuthorizeActivity. share, receive, openInvite and sharedWith chain these
 * steps, and each one switches the logged-in account through loginWithService, so the order of
 * calls decides whose client is acting. Each test makes fresh accounts, and tearDown clears the
 * shared state through NotificationJobTest.cleanUp.
 */
package net.alnetro.qinyuan.activity;

import static net.alnetro.qinyuan.activity.NotificationJobTest.loginWithService;
import static net.alnetro.qinyuan.activity.NotificationJobTest.notifications;
import static net.alnetro.qinyuan.activity.NotificationJobTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.standin.cloud.Cloud;

/** Sharing a device: invite from the owner's screen, accept or reject from the notification, list, change and revoke. */
@RunWith(RobolectricTestRunner.class)
public class SharingJobTest {

	/**
	 * JUnit builds a new instance for each test, so owner and device are never shared between
	 * tests.
	 */
	final Cloud.User owner = AccountTest.newUser();
	/**
	 * The device every test shares; its jid() is the key used by the invite screen's extra, the
	 * notices and the roster lookups.
	 */
	final Cloud.Device device = TestApplication.cloud.addDevice(4015);

	@After
	public void tearDown() throws Exception {
		// These tests reuse NotificationJobTest's login, open and notifications helpers, so they
		// leave the same state behind, and its cleanup clears it.
		NotificationJobTest.cleanUp();
	}

	/** The owner logs in, adds the device and shares it from the invite screen with each account (write access or read). */
	void share(Object... accountsAndWrite) throws Exception {
		// ownDevice runs once before the loop, so every invite is sent from the owner's client;
		// the owner stays the current account until a caller logs someone else in.
		NotificationJobTest.ownDevice(loginWithService(owner), device);
		// The arguments are read in pairs of (account String, Boolean write); an odd-length array
		// throws ArrayIndexOutOfBoundsException at accountsAndWrite[i + 1], and a wrong type
		// throws ClassCastException.
		for (int i = 0; i < accountsAndWrite.length; i += 2) {
			// Each pair opens a fresh invite screen, because a successful send finishes the
			// previous one, as the last check in the loop shows.
			Intent intent = new Intent().putExtra("device_lid", device.jid());
			AuthInviteActivity invite = open(AuthInviteActivity.class, intent);
			AccountTest.type(invite, R.id.edittext, (String) accountsAndWrite[i]);
			// For example, share(a, true, b, false) clicks write_layout for a and read_layout for
			// b.
			invite.findViewById((Boolean) accountsAndWrite[i + 1] ? R.id.write_layout : R.id.read_layout).performClick();
			// assertToast clicks send and expects the success toast, so each invite has gone
			// through before the next pair starts.
			AccountTest.assertToast(invite.findViewById(R.id.add_authorize_btn), AccountTest.str(R.string.auth_invite_send_success));
			assertTrue(invite.isFinishing());
		}
	}

	/** The user logs in and gets the invite as a notification; returns the newest stored notice once it is there. */
	static AlarmInfo receive(Cloud.User user, AlarmInfo.Type type) throws Exception {
		// After this login the user's client is the one receiving, and the owner is no longer the
		// current account.
		loginWithService(user);
		// Polls for up to 15 seconds, returning null until a notice of the type is stored;
		// findFirst picks the newest, which this method's contract relies on.
		return TestApplication.waitFor(15000, () -> AlarmInfoDao.queryAlarms(0).stream().filter(a -> a.type == type).findFirst().orElse(null));
	}

	/** Opens the invite from the notification list; the accept screen shows. */
	static AuthAcceptActivity openInvite() throws Exception {
		// The queue is cleared so that started() below finds the intent fired by this click and
		// not one left over from earlier steps.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		NotifiActivity notifi = open(NotifiActivity.class, null);
		// Clicks the first row, which is the newest notice, so the caller must have just received
		// the invite it means to open.
		notifi.refreshListView.getChildAt(0).findViewById(R.id.message_text).performClick();
		// The accept screen is built from the very intent the row fired, with whatever extras that
		// notice put in it.
		Intent intent = AccountTest.started(AuthAcceptActivity.class);
		return open(AuthAcceptActivity.class, intent);
	}

	@Test
	public void inviteScreenSendsTheInviteThatReachesTheInvitee() throws Exception {
		Cloud.User guest = AccountTest.newUser();
		// added without its QR text kept (not through a scan), the device asks for a scan before the first invite
		loginWithService(owner).addDevice(ManagerFactory.getDeviceManager().decodeDeviceInfo(device.qrText()), true);
		// Waits until the roster row exists, so the invite screen opens on a device the client
		// already knows.
		assertNotNull(TestApplication.waitFor(15000, () -> RosterItemStore.findByUser(device.jid())));
		AuthInviteActivity invite = open(AuthInviteActivity.class, new Intent().putExtra("device_lid", device.jid()));
		// A five-digit entry is rejected with wrong_format_account, and the screen stays open, so
		// the same field is typed again.
		AccountTest.type(invite, R.id.edittext, "12345");
		AccountTest.assertToast(invite.findViewById(R.id.add_authorize_btn), AccountTest.str(R.string.wrong_format_account));
		AccountTest.type(invite, R.id.edittext, guest.mobile);
		invite.findViewById(R.id.write_layout).performClick();
		invite.findViewById(R.id.add_authorize_btn).performClick();
		// Confirming this dialog starts ZXingCaptureActivity, whose intent is taken next so the
		// scan result can be sent back to it.
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
		Intent scan = AccountTest.started(ZXingCaptureActivity.class);
		// Earlier toasts are cleared so that the latest toast checked below can only come from the
		// send that follows the scan.
		ShadowToast.reset();
		// Feeds the device's own QR text back as the scan result; the send runs after this without
		// blocking, hence the wait for the screen to finish.
		shadowOf(invite).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", device.qrText()));
		assertTrue(TestApplication.waitFor(15000, invite::isFinishing));
		assertEquals(AccountTest.str(R.string.auth_invite_send_success), ShadowToast.getTextOfLatestToast());

		AlarmInfo received = receive(guest, AlarmInfo.Type.AUTH_INVITE);
		assertEquals(device.jid(), received.device_jid);
		assertEquals(owner.uid, received.invite_uid);
		assertEquals(owner.nickname, received.invite_nickname);
		// With write_layout clicked, the notice carries 2, the same value the cloud reports for a
		// write share elsewhere in this class, and its text names auth_write.
		assertEquals(2, received.auth.getValue());
		assertTrue(received.text.contains(AccountTest.str(R.string.auth_write)));
		// The notification is posted without blocking, so the first one is polled for; its title
		// must be the inviter's nickname.
		Notification shown = TestApplication.waitFor(5000, () -> notifications().isEmpty() ? null : notifications().get(0));
		assertEquals(owner.nickname, shadowOf(shown).getContentTitle());
	}

	@Test
	public void inviteeAcceptsOrRejectsFromTheNotification() throws Exception {
		Cloud.User guest = AccountTest.newUser();
		Cloud.User refuser = AccountTest.newUser();
		share(guest.mobile, true, refuser.mobile, false);

		// The refuser logs in and acts first, then the guest logs in, so each openInvite opens the
		// current account's newest notice.
		receive(refuser, AlarmInfo.Type.AUTH_INVITE);
		openInvite().findViewById(R.id.refuse_auth).performClick();
		// The refusal is recorded on the stored notice, and the cloud reports 0 for the refuser,
		// so refusing grants nothing.
		assertEquals(AlarmInfo.DisposeType.REFUSED, AlarmInfoDao.queryAlarms(0).get(0).disposeType);
		assertEquals(0, TestApplication.cloud.auth(refuser.uid, device.uid));

		receive(guest, AlarmInfo.Type.AUTH_INVITE);
		AuthAcceptActivity accept = openInvite();
		accept.findViewById(R.id.accept_auth).performClick();
		// Accepting finishes the screen at once, but the roster row arrives later, hence the wait
		// below.
		assertTrue(accept.isFinishing());
		// the device comes in with the inviter's right and opens its profile screen, as an added one does
		assertNotNull(AccountTest.started(DeviceFillActivity.class));
		assertNotNull(TestApplication.waitFor(15000, () -> RosterItemStore.findByUser(device.jid())));
		// The accepted write share lets the local row edit, and the cloud reports 2 for the guest.
		assertTrue(RosterItemStore.findByUser(device.jid()).isAuthEdit());
		assertEquals(2, TestApplication.cloud.auth(guest.uid, device.uid));
		// opened again, the invite shows it was accepted, with no buttons
		AuthAcceptActivity again = openInvite();
		assertEquals(AccountTest.str(R.string.accepted), ((TextView) again.findViewById(R.id.disposed_text)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.accept_auth).getVisibility());
		// once the notices are cleared, the invite opened again has nothing to show and closes
		RuntimeEnvironment.getApplication().getContentResolver().delete(AlnetroUris.CONTENT_ALARM_INFO, null, null);
		// Reusing the old intent on the emptied table makes the accept screen finish during setup
		// instead of showing.
		assertTrue(open(AuthAcceptActivity.class, again.getIntent()).isFinishing());
	}

	/** The guest accepts the owner's write share; the owner logs in again and opens the device's authorised users from its card. */
	AuthMgrActivity sharedWith(Cloud.User guest) throws Exception {
		// The owner shares, then the guest logs in and accepts, then the owner logs back in, so
		// every later step runs as the owner.
		share(guest.mobile, true);
		receive(guest, AlarmInfo.Type.AUTH_INVITE);
		openInvite().findViewById(R.id.accept_auth).performClick();
		// The roster row is awaited before switching accounts, so the accept has landed; the same
		// lookup is awaited again after the owner's login, before the card opens.
		assertNotNull(TestApplication.waitFor(15000, () -> RosterItemStore.findByUser(device.jid())));
		loginWithService(owner);
		assertNotNull(TestApplication.waitFor(15000, () -> RosterItemStore.findByUser(device.jid())));
		DetailActivity detail = open(DetailActivity.class, new Intent().putExtra("device_lid", device.jid()));
		detail.findViewById(R.id.authorize_layout).performClick();
		AuthMgrActivity mgr = open(AuthMgrActivity.class, AccountTest.started(AuthMgrActivity.class));
		// The adapter is set only once the authorised users have loaded; returning earlier would
		// leave listView empty.
		assertTrue(TestApplication.waitFor(15000, () -> mgr.adapter != null));
		return mgr;
	}

	@Test
	public void ownerSeesTheAuthorisedUsers() throws Exception {
		Cloud.User guest = AccountTest.newUser();
		AuthMgrActivity mgr = sharedWith(guest);
		// Only the one guest accepted, so exactly one row shows, holding the guest's mobile and
		// the write label.
		assertEquals(1, mgr.listView.getChildCount());
		View row = mgr.listView.getChildAt(0);
		assertEquals(guest.mobile, ((TextView) row.findViewById(R.id.authed_mobile)).getText().toString());
		assertEquals(AccountTest.str(R.string.auth_write), ((TextView) row.findViewById(R.id.authed_auth)).getText().toString());
	}

	@Test
	public void ownerChangesThenRevokesAccessAndTheUserIsTold() throws Exception {
		Cloud.User guest = AccountTest.newUser();
		AuthMgrActivity mgr = sharedWith(guest);
		ListView list = mgr.listView;
		// Clicking the row starts EditAuthorizeActivity; its intent is kept so that the screen's
		// result can be delivered back to the manager.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent editIntent = AccountTest.started(EditAuthorizeActivity.class);
		EditAuthorizeActivity edit = open(EditAuthorizeActivity.class, editIntent);
		edit.findViewById(R.id.read_layout).performClick();
		// Switching to read_layout and saving changes the cloud's value for the guest from 2 to 3.
		edit.findViewById(R.id.fun_btn).performClick();
		assertTrue(TestApplication.waitFor(15000, edit::isFinishing));
		assertEquals(3, TestApplication.cloud.auth(guest.uid, device.uid));
		// Robolectric does not deliver the result by itself, so it is handed to the manager, which
		// then shows 3 on the adapter item.
		shadowOf(mgr).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(3, ((AuthedUser) mgr.adapter.getItem(0)).auth);

		list.performItemClick(list.getChildAt(0), 0, 0);
		editIntent = AccountTest.started(EditAuthorizeActivity.class);
		EditAuthorizeActivity revoke = open(EditAuthorizeActivity.class, editIntent);
		// Revoking asks for confirmation; after confirming, the cloud reports 0, the edit screen
		// returns RESULT_CANCELED, and the manager treats that as removal, leaving the adapter
		// empty.
		revoke.findViewById(R.id.cancel_authorize_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_positivebutton).performClick();
		assertTrue(TestApplication.waitFor(15000, revoke::isFinishing));
		assertEquals(0, TestApplication.cloud.auth(guest.uid, device.uid));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(revoke).getResultCode());
		shadowOf(mgr).receiveResult(editIntent, Activity.RESULT_CANCELED, shadowOf(revoke).getResultIntent());
		assertEquals(0, mgr.adapter.getCount());

		// The guest logs in after the revoke and gets an AUTH_CANCEL notice naming the owner as
		// its sender; the guest's client then drops the device from the roster and posts a
		// notification.
		AlarmInfo cancel = receive(guest, AlarmInfo.Type.AUTH_CANCEL);
		assertEquals(owner.uid, cancel.invite_uid);
		assertTrue(TestApplication.waitFor(15000, () -> RosterItemStore.findByUser(device.jid()) == null));
		assertTrue(TestApplication.waitFor(5000, () -> !notifications().isEmpty()));
		// Checked again after the notification has appeared, so the row must stay gone once the
		// notice has been handled.
		assertNull(RosterItemStore.findByUser(device.jid()));
	}
}
