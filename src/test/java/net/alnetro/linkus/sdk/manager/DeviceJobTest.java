package net.alnetro.linkus.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValues;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.listener.CancelledAuthListener;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;
import net.alnetro.linkus.sdk.listener.InviteControlDeviceListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.RosterPacket.Auth;
import org.jivesoftware.smack.util.StringUtils;
import org.junit.Test;

public class DeviceJobTest extends SdkTestBase {
	/**
	 * Parameter path that the first test sets, reads and sees reset.
	 */
	static final String POWER = "Device.WaterPurifier.Power";

	final DeviceManager devices = ManagerFactory.getDeviceManager();
	final List<CwmprpcIQ> received = new CopyOnWriteArrayList<CwmprpcIQ>();

	void listenCwmprpc() {
		// The method reference adds each IQ to received; the same listener object is removed again
		// after the test.
		final SuccessListener<CwmprpcIQ> listener = received::add;
		devices.addCwmprpcIQListener(listener);
		cleanups.add(() -> devices.removeCwmprpcIQListener(listener));
	}

	/** DeviceStatusTask's GET. */
	static String get(String from, String lid, String key) throws Exception {
		CwmprpcIQ iq = new CwmprpcIQ();
		iq.setTo(lid);
		iq.setFrom(from);
		iq.setType(IQ.Type.GET);
		iq.getParameterValues = new GetParameterValues();
		iq.getParameterValues.addParamter(key);
		// Sends the GET, blocks for the reply and reads the one value out of its
		// GetParameterValues response.
		return ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(iq, null).readGetParameterValuesResponse().getParameter(key);
	}

	Inform inform(Inform.Reason reason) {
		// Returns null until a matching Inform arrives, which lets waitFor poll it.
		return received.stream().filter(iq -> iq.inform != null && iq.inform.reason == reason).map(iq -> iq.inform).findFirst().orElse(null);
	}

	@Test
	public void ownerSetsGetsInfoInformsRebootAndReset() throws Exception {
		listenCwmprpc();
		final List<String> events = rosterEvents();
		Cloud.Device device = cloud().addDevice(4017);
		StandinDevice standin = standin(device, false);
		login(newUser());
		String me = ManagerFactory.getRosterManager().getLID();
		String lid = device.jid();
		// The QR text decodes back into the type and id, which must match the cloud's device.
		DeviceQrInfo qr = devices.decodeDeviceInfo(device.qrText());
		assertEquals(4017, qr.devicetype);
		assertEquals(device.deviceid, qr.deviceid);
		// Adding the device makes this user its owner.
		assertTrue(add(device, true).isAuthOwner());
		assertTrue(waitFor(() -> available(lid)));

		// the device page's SET (CwmprpcSendTask); the answer and a ConfigChanged Inform come to the listener
		CwmprpcIQ set = DeviceManager.createCwmprpcIQ(me, lid, IQ.Type.SET);
		// The query is written as raw XML, and sets the power to off.
		set.setCwmprpcQueryStr("<cwmprpc xmlns=\"urn:cwmprpc\"><SetParameterValues><Parameter name=\"" + POWER
				+ "\">off</Parameter></SetParameterValues></cwmprpc>");
		devices.sendCwmprpcIQ(set, qr);
		// Both the SET response and a ConfigChanged Inform must arrive, in either order.
		assertTrue(waitFor(() -> inform(Inform.Reason.ConfigChanged) != null
				&& received.stream().anyMatch(iq -> iq.setParameterValuesResponse != null)));
		assertEquals("off", inform(Inform.Reason.ConfigChanged).configChangedList.get(POWER));
		// A direct GET confirms the value the Inform reported.
		assertEquals("off", get(me, lid, POWER));

		DeviceInfo info = devices.getDeviceInfo(me, lid, qr);
		assertEquals("Stand-in Appliances", info.manufacturer);
		assertEquals(standin.getParameter("Device.DeviceInfo.MACAddress").toUpperCase(), info.mac_address);
		assertEquals("HomeWifi", info.connect_wifi_ssid);
		assertEquals("HomeWifi", devices.getDeviceInfo(lid).connect_wifi_ssid); // the same through the cloud's /rt_data

		standin.sendAlarm("Filter worn");
		assertNotNull(waitFor(() -> inform(Inform.Reason.Alarm)));
		// Alarm text arrives Base64-encoded and is decoded as UTF-8.
		assertEquals("Filter worn", StringUtils.decodeBase64UTF8(inform(Inform.Reason.Alarm).alarm.text));

		// Cleared so the presence check sees only events after the reboot.
		events.clear();
		devices.reboot(me, lid, qr);
		// Passes only when the device went unavailable and later became available again.
		assertTrue(waitFor(() -> events.indexOf("presence " + lid + " unavailable") >= 0
				&& events.lastIndexOf("presence " + lid + " available") > events.indexOf("presence " + lid + " unavailable")));
		devices.factoryReset(me, lid, qr);
		// After the factory reset, the power parameter that was set to off above reads on again.
		assertEquals("on", standin.getParameter(POWER));
	}

	@Test
	public void firmwareCheckAndUpdateWithProgress() throws Exception {
		// A random type from 5000 to 5999 is used for both the firmware and the device.
		final int type = 5000 + random.nextInt(1000);
		final List<String> progress = new CopyOnWriteArrayList<String>();
		// Each progress report is recorded as the device LID followed by its status.
		final DeviceFirmwareUpdateListener listener = (lid, response) -> progress.add(lid + " " + response.status);
		devices.addFirmwareUpdateListener(listener);
		cleanups.add(() -> devices.removeFirmwarUpdateListener(listener));
		cloud().addFirmware(type, "1.0.1", "Better taste");
		Cloud.Device device = cloud().addDevice(type);
		StandinDevice standin = standin(device, false);
		login(newUser());
		String me = ManagerFactory.getRosterManager().getLID();
		add(device, true);
		assertTrue(waitFor(() -> available(device.jid())));

		// A device already on the offered version gets null, not an empty list.
		assertEquals(null, devices.checkDeviceFirmwareUpdate(String.valueOf(type), "1.0.1"));
		// Reads the device's current software version and checks it against the cloud.
		ArrayList<FirmwareUpdateInfo> updates = devices.checkDeviceFirmwareUpdate(String.valueOf(type),
				devices.sendGetParameterValue(me, device.jid(), "Device.DeviceInfo.SoftwareVersion"));
		assertEquals(1, updates.size());
		assertEquals("Better taste", updates.get(0).descript);
		devices.startFirmwareUpdate(me, device.jid(), updates.get(0), null);
		// Progress must include statuses 9801, 9802 and 0 for this device; their order is not
		// checked.
		assertTrue(waitFor(() -> progress.containsAll(Arrays.asList(device.jid() + " 9801", device.jid() + " 9802", device.jid() + " 0"))));
		assertEquals("1.0.1", standin.getParameter("Device.DeviceInfo.SoftwareVersion"));
	}

	@Test
	public void inviteAcceptRejectAuthListsCancelAndQrCodes() throws Exception {
		final List<Object[]> invites = new CopyOnWriteArrayList<Object[]>();
		final List<String> cancelled = new CopyOnWriteArrayList<String>();
		// Each invite is stored whole so the asserts can read its QR info, device nick, inviter
		// uid, inviter nick and auth.
		final InviteControlDeviceListener onInvite = (qr, devNick, inviteUid, inviteNick, auth) -> invites
				.add(new Object[] { qr, devNick, inviteUid, inviteNick, auth });
		final CancelledAuthListener onCancel = (devUid, devNick, releaseUid, releaseNick) -> cancelled
				.add(devUid + " " + devNick + " " + releaseUid + " " + releaseNick);
		devices.addInviteControlDeviceListener(onInvite);
		devices.addCancelledAuthListener(onCancel);
		cleanups.add(() -> {
			devices.removeInviteControlDeviceListener(onInvite);
			devices.removeCancelledAuthListener(onCancel);
		});
		Cloud.User owner = newUser();
		Cloud.User guest = newUser();
		Cloud.User refuser = newUser();
		Cloud.Device device = cloud().addDevice(4015);
		String lid = device.jid();
		ConnectionManager connection = ManagerFactory.getConnectionManager();

		login(owner);
		add(device, true);
		// Names the device Tap, the nick that the invites and the cancel notice then carry.
		ManagerFactory.getRosterManager().updateName(lid, "Tap");
		// Fetches the device's QR code by the user part of its LID and decodes it to pass along
		// with the invites.
		DeviceQrInfo qr = devices.decodeDeviceInfo(devices.getDeviceQrCode(StringUtils.parseName(lid)));
		assertEquals(lid, qr.LID);
		// The second QR code is built from the LID and the MAC without colons, and it must contain
		// the device's uid.
		assertTrue(devices.createWeiXinQrcode(lid, device.mac.replace(":", "")).contains(device.uid));
		devices.inviteControlDevice(Auth.write, qr, "Tap", guest.mobile);
		devices.inviteControlDevice(Auth.read, qr, "Tap", refuser.mobile);
		// Logs out so another user can log in on the same manager; each invite is then heard when
		// its user logs in.
		connection.closeConnectionAndInvoke("switch");

		login(refuser);
		// Only one invite is heard here, the read invite sent to this user.
		assertTrue(waitFor(() -> invites.size() == 1));
		// Rejects using the QR info and the inviter uid taken from the invite.
		devices.rejectDeviceControlInvite((DeviceQrInfo) invites.get(0)[0], (String) invites.get(0)[2]);
		connection.closeConnectionAndInvoke("switch");

		login(guest);
		// The list is not cleared between users, so the guest's invite is the second entry.
		assertTrue(waitFor(() -> invites.size() == 2));
		Object[] invite = invites.get(1);
		assertEquals(lid, ((DeviceQrInfo) invite[0]).LID);
		assertEquals("Tap", invite[1]);
		assertEquals(owner.uid, invite[2]);
		assertEquals(owner.nickname, invite[3]);
		assertEquals(Auth.write, invite[4]);
		// Accepting puts the device in the guest's roster with edit rights, which the wait checks.
		devices.acceptDeviceControlInvite((DeviceQrInfo) invite[0], owner.uid);
		assertTrue(waitFor(() -> ManagerFactory.getRosterManager().getRosterItem(lid) != null
				&& ManagerFactory.getRosterManager().getRosterItem(lid).isAuthEdit()));
		connection.closeConnectionAndInvoke("switch");

		login(owner);
		ArrayList<AuthedUser> users = devices.listAuthedUsers(lid);
		assertEquals(1, users.size());
		assertEquals(guest.mobile, users.get(0).mobile);
		// A write grant is listed as auth 2, and after setAuth to read it is listed as 3.
		assertEquals(2, users.get(0).auth);
		devices.setAuth(guest.uid, lid, Auth.read);
		assertEquals(3, devices.listAuthedUsers(lid).get(0).auth);
		// Cancelling removes the guest from the authorised list.
		devices.cancelAuth(guest.uid, lid);
		assertTrue(devices.listAuthedUsers(lid).isEmpty());
		connection.closeConnectionAndInvoke("switch");

		login(guest);
		// The guest hears the cancel on its next login, with the device LID, the nick, and the
		// releasing owner's uid and nick.
		assertTrue(waitFor(() -> cancelled.size() == 1));
		assertEquals(lid + " Tap " + owner.uid + " " + owner.nickname, cancelled.get(0));
		// The device then leaves the guest's roster.
		assertTrue(waitFor(() -> ManagerFactory.getRosterManager().getRosterItem(lid) == null));
	}
}
