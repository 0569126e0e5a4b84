package net.alnetro.linkus.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.listener.RosterItemListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;

public class LanJobTest extends SdkTestBase {

	@Test
	public void searchSubscribeAndControlOverUpnp() throws Exception {
		final DeviceManager devices = ManagerFactory.getDeviceManager();
		final List<String> local = new CopyOnWriteArrayList<String>();
		final List<CwmprpcIQ> received = new CopyOnWriteArrayList<CwmprpcIQ>();
		final RosterItemListener listener = new RosterItemListener() {
			public void rosterItemAdded(RosterItem item) {
				// Records each local device as "LID devicetype", for example "LID 4018" for the
				// second device, which the assertion after the search looks for.
				local.add(item.LID + " " + item.devicetype);
			}

			public void rosterItemUpdated(RosterItem item) {}
			public void rosterItemRemoved(RosterItem item) {}
			public void presenceChange(RosterItem item) {}
		};
		final SuccessListener<CwmprpcIQ> cwmprpc = received::add;
		devices.addLocalRosterItemListener(listener);
		devices.addCwmprpcIQListener(cwmprpc);
		cleanups.add(() -> {
			devices.removeLocalRosterItemListener(listener);
			devices.removeCwmprpcIQListener(cwmprpc);
		});
		Cloud.Device first = cloud().addDevice(4015);
		Cloud.Device second = cloud().addDevice(4018);
		standin(first, true);
		StandinDevice standin = standin(second, true);
		login(newUser());
		String me = ManagerFactory.getRosterManager().getLID();
		String lid = second.jid();

		devices.search();
		// Both devices must be found; search results arrive asynchronously, hence the wait.
		assertTrue(waitFor(() -> devices.isLocalDevice(first.jid()) && devices.isLocalDevice(lid)));
		assertTrue(local.contains(lid + " 4018"));
		assertEquals(4018, devices.getLocalDeviceRoster(lid).devicetype);
		assertTrue(devices.getAllLocalDeviceRosterItem().contains(new RosterItem(lid)));

		// BaseActivity.handleQrCode subscribes to a local device's events
		DeviceQrInfo qr = devices.decodeDeviceInfo(second.qrText());
		// Only the second device is subscribed; the first stays unsubscribed although the search
		// found it.
		assertTrue(devices.subscribeLocalDevice(qr));
		assertTrue(devices.isLocalDeviceSubscribed(lid));
		assertFalse(devices.isLocalDeviceSubscribed(first.jid()));

		// the device is not reachable through the cloud: cwmprpc goes over UPnP to the named device
		assertEquals(second.uid, devices.getDeviceInfo(me, lid, qr).serialnumber);
		// The unsubscribed first device still answers getDeviceInfo when its own QR credentials
		// are passed.
		assertEquals(first.uid, devices.getDeviceInfo(me, first.jid(), devices.decodeDeviceInfo(first.qrText())).serialnumber);
		CwmprpcIQ set = DeviceManager.createCwmprpcIQ(me, lid, IQ.Type.SET);
		set.setCwmprpcQueryStr("<cwmprpc xmlns=\"urn:cwmprpc\"><SetParameterValues><Parameter name=\"Device.WaterPurifier.Refrigerate\">on"
				+ "</Parameter></SetParameterValues></cwmprpc>");
		devices.sendCwmprpcIQ(set, qr);
		// This is checked without waiting, so the test expects sendCwmprpcIQ to return only after
		// the device applied the SET and after its response reached the listener.
		assertEquals("on", standin.getParameter("Device.WaterPurifier.Refrigerate"));
		assertTrue(received.stream().anyMatch(iq -> iq.setParameterValuesResponse != null && lid.equals(iq.getFrom())));
		// The ConfigChanged inform from the device is awaited, since it may come after the send
		// returns.
		assertNotNull(waitFor(() -> received.stream().filter(iq -> iq.inform != null && iq.inform.reason == Inform.Reason.ConfigChanged
				&& lid.equals(iq.getFrom())).findAny().orElse(null)));

		// After this call no local device counts as subscribed.
		devices.unSubscibeLocalDevice();
		assertFalse(devices.isLocalDeviceSubscribed(lid));
	}
}
