package net.alnetro.linkus.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.bean.RosterItem.DeviceCategory;
import net.alnetro.linkus.sdk.crypto.CipherUtils;
import net.alnetro.linkus.sdk.crypto.CredentialDigest;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;

public class DeviceRulesTest extends SdkTestBase {
	static final String POWER = "Device.WaterPurifier.Power";

	/**
	 * Passes only when the call throws a LinkusException with exactly this code; if the call
	 * returns, fail raises an AssertionError that is not caught here, and any other exception also
	 * propagates and fails the test.
	 */
	static void assertCode(int code, Callable<?> call) throws Exception {
		try {
			call.call();
			fail("no " + code);
		} catch (LinkusException e) {
			assertEquals(code, e.getCode());
		}
	}

	/**
	 * Builds a request from the logged-in user's LID to the device. A SET turns POWER to "off" and
	 * every other type becomes a GET of the same parameter, so the device's value shows whether a
	 * SET got through.
	 */
	static CwmprpcIQ request(String lid, IQ.Type type) throws Exception {
		CwmprpcIQ iq = DeviceManager.createCwmprpcIQ(ManagerFactory.getRosterManager().getLID(), lid, type);
		iq.setCwmprpcQueryStr(type == IQ.Type.SET ? "<cwmprpc xmlns=\"urn:cwmprpc\"><SetParameterValues><Parameter name=\"" + POWER
				+ "\">off</Parameter></SetParameterValues></cwmprpc>" : "<cwmprpc xmlns=\"urn:cwmprpc\"><GetParameterValues>"
				+ "<Parameter name=\"" + POWER + "\"/></GetParameterValues></cwmprpc>");
		return iq;
	}

	@Test
	public void readOnlyUserSetRefusedAndOfflineDeviceUnreachable() throws Exception {
		Cloud.Device device = cloud().addDevice(4015);
		StandinDevice standin = standin(device, false);
		login(newUser());
		String lid = device.jid();
		// Subscribing with owner false yields a read-only roster item, the precondition for the
		// refused SET below.
		assertTrue(add(device, false).isAuthRead());
		assertTrue(waitFor(() -> available(lid)));
		DeviceManager devices = ManagerFactory.getDeviceManager();
		assertEquals("on", devices.sendCwmprpcIQForResponse(request(lid, IQ.Type.GET), null).readGetParameterValuesResponse().getParameter(POWER));
		assertCode(-1018, () -> devices.sendCwmprpcIQForResponse(request(lid, IQ.Type.SET), null));
		// The device still reports "on", so the refused SET never changed it.
		assertEquals("on", standin.getParameter(POWER));
		standin.stop();
		// Presence must turn unavailable first, or the GET below could still reach the device.
		assertTrue(waitFor(() -> !available(lid)));
		assertCode(-1015, () -> devices.sendCwmprpcIQForResponse(request(lid, IQ.Type.GET), null));
	}

	@Test
	public void lanDeviceNeedsItsCredentials() throws Exception {
		Cloud.Device device = cloud().addDevice(4015);
		standin(device, true);
		login(newUser());
		String lid = device.jid();
		DeviceManager devices = ManagerFactory.getDeviceManager();
		devices.search();
		assertTrue(waitFor(() -> devices.isLocalDevice(lid)));
		// With null credentials, a device found only on the LAN is expected to fail with -1019,
		// while a wrong password below expects -1010.
		assertCode(-1019, () -> devices.sendCwmprpcIQForResponse(request(lid, IQ.Type.GET), null));
		DeviceQrInfo wrong = devices.decodeDeviceInfo(device.qrText());
		wrong.password = "x" + wrong.password;
		// The read call sits inside the lambda, so the code may come from either the send or the
		// parsing of its answer.
		assertCode(-1010, () -> devices.sendCwmprpcIQForResponse(request(lid, IQ.Type.GET), wrong).readGetParameterValuesResponse());
	}

	@Test
	public void informsOfAKnownSeqAreDropped() throws Exception {
		final List<String> seqs = new CopyOnWriteArrayList<String>();
		// String.valueOf turns a null seq into the text "null", which is how missing sequence
		// numbers appear in the expected list.
		final SuccessListener<CwmprpcIQ> listener = iq -> seqs.add(String.valueOf(iq.inform.seq));
		ManagerFactory.getDeviceManager().addCwmprpcIQListener(listener);
		cleanups.add(() -> ManagerFactory.getDeviceManager().removeCwmprpcIQListener(listener));
		Cloud.Device device = cloud().addDevice(4015);
		Cloud.User user = newUser();
		login(user);
		add(device, true);
		XMPPConnection raw = new XMPPConnection("127.0.0.1", cloud().xmppPort());
		raw.connect();
		// Logs in over XMPP as the device itself, with the SHA-1 hex of device id plus password,
		// so the test can send informs with chosen sequence numbers.
		raw.login(device.uid, CredentialDigest.sha1Hex(device.deviceid + device.password), "device");
		cleanups.add(raw::disconnect);
		// Of these six informs, the expected delivery is 7, 8, null, null: the second 7 and the 7
		// after 8 are dropped as already seen, while a missing seq never counts as a repeat.
		for (String seq : new String[] { "7", "7", "8", "7", null, null }) {
			CwmprpcIQ iq = new CwmprpcIQ();
			iq.setType(IQ.Type.SET);
			iq.setTo(user.jid());
			iq.inform = new Inform();
			iq.inform.seq = seq;
			iq.inform.reason = Inform.Reason.ConfigChanged;
			raw.sendPacket(iq);
		}
		waitFor(() -> seqs.size() >= 4);
		assertEquals(Arrays.asList("7", "8", "null", "null"), seqs);
	}

	@Test
	public void qrTextEdgesAndCategoriesByType() throws Exception {
		DeviceManager devices = ManagerFactory.getDeviceManager();
		String key = "QR_CODE_KEY_PLACEHOLDER";
		// An empty device type before the first separator decodes as type 0, and the remaining
		// fields still parse.
		DeviceQrInfo leading = devices.decodeDeviceInfo(CipherUtils.encrypt("|d1@service.example|ID1|pw|{\"a\":1}", key));
		assertEquals(0, leading.devicetype);
		assertEquals("d1@service.example", leading.LID);
		assertEquals("{\"a\":1}", leading.extension);
		// A trailing empty extension decodes as "{}". Three fields alone, text that is not a code
		// and the empty string all decode to null below.
		DeviceQrInfo trailing = devices.decodeDeviceInfo(CipherUtils.encrypt("4015|d2@service.example|ID2|pw|", key));
		assertEquals(4015, trailing.devicetype);
		assertEquals("pw", trailing.password);
		assertEquals("{}", trailing.extension);
		assertNull(devices.decodeDeviceInfo(CipherUtils.encrypt("4015|d3@service.example|ID3", key)));
		assertNull(devices.decodeDeviceInfo("not a code"));
		assertNull(devices.decodeDeviceInfo(""));

		// Expected mapping per the assertion: 1000 WIFI, 1001 HTTP, 2000 HTTP, 2001 BLE, 3000 BLE,
		// 3001 WIFI, 4015 WIFI.
		List<DeviceCategory> categories = Arrays.asList(1000, 1001, 2000, 2001, 3000, 3001, 4015).stream()
				.map(RosterItem::getDeviceCategoryFromType).collect(Collectors.toList());
		assertEquals(Arrays.asList(DeviceCategory.WIFI, DeviceCategory.HTTP, DeviceCategory.HTTP, DeviceCategory.BLE,
				DeviceCategory.BLE, DeviceCategory.WIFI, DeviceCategory.WIFI), categories);
	}
}
