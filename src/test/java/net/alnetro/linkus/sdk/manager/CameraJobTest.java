package net.alnetro.linkus.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.pjsip.pjpeerhandlers.pjpeerhandlersJNI.STATUS_BYING;
import static org.pjsip.pjpeerhandlers.pjpeerhandlersJNI.STATUS_CALLING;
import static org.pjsip.pjpeerhandlers.pjpeerhandlersJNI.STATUS_IDLE;
import static org.pjsip.pjpeerhandlers.pjpeerhandlersJNI.STATUS_MEDIA;
import static org.pjsip.pjpeerhandlers.pjpeerhandlersJNI.STATUS_OFFERING;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.alnetro.linkus.sdk.bean.MCardFile;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.crypto.CredentialDigest;
import net.alnetro.linkus.sdk.listener.PeerConnectionListener;
import net.alnetro.linkus.sdk.listener.WebRTCEventListener;
import net.alnetro.linkus.sdk.listener.WebRTCUINotify;
import net.alnetro.linkus.sdk.webrtc.ChannelKey;
import net.alnetro.linkus.sdk.webrtc.WebRTCExtendProvider;
import net.alnetro.linkus.sdk.webrtc.WebRTCExtension;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlElement;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.xmlpull.v1.XmlPullParser;

public class CameraJobTest extends SdkTestBase {

	Cloud.User owner;
	Cloud.Device device;
	StandinDevice camera;

	/** Logs in as the owner of an online camera. */
	String ownCamera() throws Exception {
		device = cloud().addDevice(4015);
		camera = standin(device, false);
		owner = newUser();
		login(owner);
		add(device, true);
		// Waits for the camera's presence so no test calls a device the roster still sees as
		// offline.
		assertTrue(waitFor(() -> available(device.jid())));
		// Returns the logged-in user's own LID, which the settings and memory-card calls take as
		// the sender.
		return ManagerFactory.getRosterManager().getLID();
	}

	/** What the app hears from a WebRTCManager: its event listener's steps, the peer connection and the screen notices. */
	static class Heard extends CopyOnWriteArrayList<String> implements WebRTCEventListener, PeerConnectionListener, WebRTCUINotify {
		private static final long serialVersionUID = 1L;

		/** A started manager that tells this list. */
		WebRTCManager manager() {
			WebRTCManager webrtc = new WebRTCManager();
			webrtc.init(RuntimeEnvironment.getApplication());
			webrtc.setPeerConnectionListener(this);
			webrtc.addWebRTCEventListener(this);
			webrtc.addUINotify(this);
			return webrtc;
		}

		public void onIceConnected() {
			add("connected");
		}

		public void onIceDisconnected() {
			add("disconnected");
		}

		public void uiNotify(int type) {
			add("ui " + type);
		}

		/**
		 * This and the other empty callbacks record nothing, so the asserted sequences never
		 * contain them.
		 */
		public void onStateTimeout(int type) {
		}

		public void onRemoteIceCandidate(IceCandidate candidate) {
			add("candidate " + candidate.sdpMid);
		}

		public void onRemoteDescription(SessionDescription sdp) {
			// Records the SDP type by its enum name, so an answer shows up as ANSWER.
			add(sdp.type.name());
		}

		public void onInitPeerConnection() {
			add("init");
		}

		public void onCallComing(String otherSide) {
			add("call");
		}

		public void onCreateOffer() {
			add("offer");
		}

		public void onCreateAnswer() {
		}

		public void onChannelError(String desc) {
		}

		public void onChannelClose() {
		}

		public void onReject() {
			add("reject");
		}
	}

	/**
	 * Builds a chat message whose webrtc extension carries only the given action, as another peer
	 * would send it.
	 */
	static Message webrtc(String to, String action) {
		Message message = new Message();
		message.setTo(to);
		message.setType(Message.Type.chat);
		WebRTCExtension extension = new WebRTCExtension();
		extension.setProperty("action", action);
		message.addExtension(extension);
		return message;
	}

	/** A second XMPP session on the cloud, logged in with these credentials; it hears nothing. */
	XMPPConnection other(String name, String password) throws Exception {
		// The host string has the form host:port and is split at the last colon, so "h:1234"
		// connects to h on port 1234.
		String host = cloud().xmppHost();
		final XMPPConnection other = new XMPPConnection(host.substring(0, host.lastIndexOf(':')),
				Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
		other.connect();
		other.login(name, password, "other");
		// Disconnected after the test through the shared cleanup list.
		cleanups.add(other::disconnect);
		return other;
	}

	@Test
	public void webrtcCallReachesMediaAndHangsUp() throws Exception {
		ownCamera();
		final Heard heard = new Heard();
		final WebRTCManager webrtc = heard.manager();
		// Calls go to the device's full address with the device resource; the recall test shows a
		// call to another resource getting no answer.
		String full = device.jid() + "/device";
		webrtc.call(full);
		// Waits for ICE to connect and for the camera to have seen four actions; the exact lists
		// below then check what arrived.
		waitFor(() -> heard.contains("connected") && camera.webrtcActions().size() == 4);
		assertEquals(Arrays.asList("call", "offer", "candidate", "candidate"), camera.webrtcActions());
		// the first remote candidate connects; in the media state later candidates are not handled
		assertEquals(Arrays.asList("init", "offer", "ANSWER", "connected", "candidate audio"), heard);

		// another of the user's devices calls meanwhile; the camera stays the peer and gets the bye
		Cloud.Device second = cloud().addDevice(4015);
		add(second, true);
		// Logs the second device in on its own session, with the SHA-1 hex of its id and password
		// concatenated, and sends the app a call from it.
		other(StringUtils.parseName(second.jid()), CredentialDigest.sha1Hex(second.deviceid + second.password))
				.sendPacket(webrtc(ConnectionManager.getConnection().getUser(), "call"));
		// The app still reports an incoming call to its listener while it is in a call with the
		// camera.
		assertTrue(waitFor(() -> heard.contains("call")));
		webrtc.hangup();
		assertTrue(waitFor(() -> camera.webrtcActions().contains("bye")));
		// byeres brings the signalling back to its start, so a new call goes out at once (not after the 20 s bye wait)
		webrtc.call(full);
		// A lastIndexOf above 0 means a second call reached the camera after the first one at
		// index 0.
		assertTrue(waitFor(() -> camera.webrtcActions().lastIndexOf("call") > 0));
		// Destroying the manager is expected to end the connection, which the listener hears as
		// disconnected.
		webrtc.onDestroy();
		assertTrue(waitFor(() -> heard.contains("disconnected")));
	}

	@Test
	public void busyCameraIsCalledAgainUntilFree() throws Exception {
		ownCamera();
		String full = device.jid() + "/device";
		// A second session of the same user calls first, so the camera is busy when the app calls.
		final XMPPConnection other = other(owner.mobile, PASSWORD);
		other.sendPacket(webrtc(full, "call"));
		assertTrue(waitFor(() -> camera.webrtcActions().contains("call")));

		final Heard heard = new Heard();
		final WebRTCManager webrtc = heard.manager();
		// Registered for teardown so the manager is destroyed even when an assertion fails.
		cleanups.add(webrtc::onDestroy);
		webrtc.call(full);
		// each retry answer brings one call again; the fourth tells the screen of the timeout (8) and calling stops
		assertTrue(waitFor(() -> heard.contains("ui 8")));
		// Gives any further retry time to arrive before counting, so an extra call would be
		// caught.
		Thread.sleep(1000);
		// One call from the other session plus four from the app: its first call and three
		// retries, after which the fourth busy answer ends the calling.
		assertEquals(1 + 4, camera.webrtcActions().stream().filter("call"::equals).count());
		// The other session hangs up, which frees the camera.
		other.sendPacket(webrtc(full, "bye"));
		assertTrue(waitFor(() -> camera.webrtcActions().contains("bye")));
		webrtc.call(full); // the user calls again
		assertTrue(waitFor(() -> heard.contains("connected")));
		// Compares only the listener events of the call that connected, from its init to its
		// connected.
		assertEquals(Arrays.asList("init", "offer", "ANSWER", "connected"), heard.subList(heard.indexOf("init"), heard.indexOf("connected") + 1));
		// one call at a time: only the one that found the camera free came after the bye
		List<String> actions = camera.webrtcActions();
		// Counts the calls after the bye: exactly one, so no earlier retry reached the camera once
		// it was free.
		assertEquals(1, actions.subList(actions.indexOf("bye"), actions.size()).stream().filter("call"::equals).count());
	}

	@Test
	public void recallWaitsForTheByeResponseSoAnUnansweredCallTimesOut() throws Exception {
		ownCamera();
		final Heard heard = new Heard();
		final WebRTCManager webrtc = heard.manager();
		cleanups.add(webrtc::onDestroy);
		webrtc.call(device.jid() + "/device");
		assertTrue(waitFor(() -> heard.contains("connected")));
		// the camera answers the bye; the call to an address of it where no one answers times out after 20 s
		webrtc.recall(device.jid() + "/gone");
		// Waits up to 30 s with TestApplication.waitFor, which leaves room for the 20 s timeout
		// before the screen is told 8.
		assertTrue(TestApplication.waitFor(30000, () -> heard.contains("ui 8")));
	}

	@Test
	public void signalKeysOfOneStepAreEqual() {
		// Two keys built from the same three values must be equal and hash alike, or the set
		// lookup with a fresh key fails; equals(null) must return false.
		ChannelKey hangup = new ChannelKey(2, 7, false);
		assertFalse(hangup.equals(null));
		assertTrue(new HashSet<ChannelKey>(Arrays.asList(hangup)).contains(new ChannelKey(2, 7, false)));
	}

	@Test
	public void cameraCallThroughPeerEngineReachesMediaAndHangsUp() throws Exception {
		ownCamera();
		final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
		// The subclass records every status after the real handler has run, so the list shows the
		// engine's sequence of states.
		CameraManager manager = new CameraManager() {
			@Override
			public void onStatusChanged(String peername, int status) {
				super.onStatusChanged(peername, status);
				statuses.add(status);
			}
		};
		manager.init();
		cleanups.add(manager::onDestroy);
		String full = device.jid() + "/device";
		manager.call(full);
		// Waits for the media state; hangup then drives BYING and back to IDLE, and the full list
		// below checks that order.
		assertTrue(waitFor(() -> statuses.contains(STATUS_MEDIA)));
		manager.hangup(full);
		assertTrue(waitFor(() -> statuses.get(statuses.size() - 1) == STATUS_IDLE));
		assertEquals(Arrays.asList(STATUS_CALLING, STATUS_OFFERING, STATUS_MEDIA, STATUS_BYING, STATUS_IDLE), statuses);
		// Through this engine the camera sees only call, offer and bye, with no candidates, unlike
		// the call made through WebRTCManager.
		assertEquals(Arrays.asList("call", "offer", "bye"), camera.webrtcActions());
	}

	@Test
	public void destroyedCameraManagerHandlesNoMoreSignalling() throws Exception {
		ownCamera();
		final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
		// This override does not call super, so it only records the statuses it is given.
		CameraManager manager = new CameraManager() {
			@Override
			public void onStatusChanged(String peername, int status) {
				statuses.add(status);
			}
		};
		manager.init();
		// Destroyed before any call, so its handlers should already be gone when the replies
		// arrive.
		manager.onDestroy();
		final List<String> heard = new CopyOnWriteArrayList<String>();
		// A raw listener on the connection for webrtc stanzas, which shows that the replies still
		// come in.
		PacketListener listener = packet -> heard.add(packet.getFrom());
		// Filters by the same element name and namespace as the stanza parsed in the last test.
		ConnectionManager.getConnection().addPacketListener(listener, new PacketExtensionFilter("webrtc", "http://webrtc.org/xmpp"));
		cleanups.add(() -> ConnectionManager.getConnection().removePacketListener(listener));
		// the camera's callres and byeres come (to listeners one at a time), and no handler passes them to the engine
		String full = device.jid() + "/device";
		manager.call(full);
		assertTrue(waitFor(() -> !heard.isEmpty()));
		manager.hangup(full);
		assertTrue(waitFor(() -> heard.size() >= 2));
		// Only the statuses set by call and hangup themselves appear, because nothing from the
		// camera's replies reaches the engine.
		assertEquals(Arrays.asList(STATUS_CALLING, STATUS_BYING), statuses);
	}

	@Test
	public void memoryCardListAndIpcSettings() throws Exception {
		String me = ownCamera();
		String lid = device.jid();
		WebRTCManager webrtc = new WebRTCManager();
		// One hour back, in milliseconds, queried for a span of 3600 seconds.
		long begin = System.currentTimeMillis() - 3600 * 1000;
		ArrayList<MCardFile> files = webrtc.getMCardFileList(me, lid, begin, 3600);
		List<Long> times = new ArrayList<Long>();
		files.forEach(file -> times.add(file.time / 1000));
		assertTrue(times.size() >= 5);
		assertEquals(camera.cardFiles(begin / 1000, 3600), times);

		assertEquals("720P", webrtc.getIPCameraSetting(me, lid, "IPC.Video.Resolution"));
		// Flip is written as the integer 1 and read back below as the string "1".
		webrtc.setIPCameraSetting(me, lid, "IPC.Video.Flip", 1);
		HashMap<String, String> read = webrtc.getIPCameraSettings(me, lid, "IPC.Video.Flip", "IPC.Video.Resolution");
		assertEquals("1", read.get("IPC.Video.Flip"));
		assertEquals("720P", read.get("IPC.Video.Resolution"));
		webrtc.setCamVideoAndAudioSend(me, lid, true);
		// Turning on audio and video sending should set the camera's transfer type parameter to 4;
		// the value is polled until it appears.
		assertTrue(waitFor(() -> "4".equals(camera.getParameter("IPC.P2P.TransferType"))));
		try {
			// A key the camera does not have must fail with code -1010.
			webrtc.getIPCameraSetting(me, lid, "IPC.Video.Zoom");
			fail();
		} catch (LinkusException e) {
			assertEquals(-1010, e.getCode());
		}
	}

	@Test
	public void webrtcExtensionOfAnIndentedStanza() throws Exception {
		// Newlines and indentation between the elements must not break the reading of action and
		// status.
		XmlPullParser parser = XmlElement.newParser("<webrtc xmlns=\"http://webrtc.org/xmpp\">\n  <action>callres</action>\n"
				+ "  <status>accept</status>\n</webrtc>");
		// Moves the parser from the document start onto the webrtc start tag before the provider
		// reads it.
		parser.next();
		WebRTCExtension extension = (WebRTCExtension) new WebRTCExtendProvider().parseExtension(parser);
		assertEquals("callres", extension.getProperty("action"));
		assertEquals("accept", extension.getProperty("status"));
	}
}
