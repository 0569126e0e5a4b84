package net.alnetro.standin.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import net.alnetro.linkus.sdk.crypto.CredentialDigest;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQProvider;
import net.alnetro.linkus.sdk.cwmprpc.DataTransferResponse;
import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;
import net.alnetro.linkus.sdk.cwmprpc.FactoryResetResponse;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValuesResponse;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.cwmprpc.RebootResponse;
import net.alnetro.linkus.sdk.cwmprpc.SetParameterValuesResponse;
import net.alnetro.linkus.sdk.webrtc.WebRTCExtendProvider;
import net.alnetro.linkus.sdk.webrtc.WebRTCExtension;
import net.alnetro.standin.lan.LanDeviceServer;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlElement;

/**
 * Stand-in for a Wi-Fi water purifier. It logs in to the (stand-in) cloud as its device JID with the
 * password CredentialDigest.sha1Hex(deviceid + password), accepts a subscribe that carries its device id and password, and
 * answers cwmprpc requests from its parameter table: GetParameterValues, SetParameterValues (writable keys
 * only; a change is told to the users with a ConfigChanged Inform), Reboot and FactoryReset (both go
 * offline for a moment; the reset restores the table), Download (fetches the image over HTTP, checks size
 * and MD5, reports DownloadResponse 9801 with progress, 9802, then 0 and takes the image's version, or
 * 9800). The same cwmprpc is served on the LAN through LanDeviceServer once startLan() ran. As a camera it also
 * holds the IPC settings and a memory card with a recording every ten minutes of the last day
 * (IPC.MCard.FileList?begin:seconds lists those from begin on, as JSON [{time}] in seconds), and answers webrtc
 * calls over XMPP with no media: call gets callres accept (retry while another caller holds it), an offer gets
 * an answer and one ICE candidate per m-line, bye gets byeres.
 */
public class StandinDevice {

	private static final String READ_ONLY = "Device.DeviceInfo.";

	private final String jid;
	private final int devicetype;
	private final String deviceid;
	private final String password;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private final AtomicLong seq = new AtomicLong(System.currentTimeMillis());
	private final XMPPConnection connection;
	private LanDeviceServer lan;
	private volatile boolean stopped;
	private final long cardStart = System.currentTimeMillis() / 1000 - 24 * 3600;
	private final List<String> webrtcActions = new CopyOnWriteArrayList<String>();
	private String caller;

	/** host is "host:port" (the cloud's XMPP host setting). */
	public StandinDevice(String host, String jid, int devicetype, String deviceid, String password) {
		int colon = host.lastIndexOf(':');
		this.jid = StringUtils.parseBareAddress(jid);
		this.devicetype = devicetype;
		this.deviceid = deviceid;
		this.password = password;
		this.connection = new XMPPConnection(colon > 0 ? host.substring(0, colon) : host,
				colon > 0 ? Integer.parseInt(host.substring(colon + 1)) : 5222);
		reset();
		ProviderManager.getInstance().addIQProvider(CwmprpcIQ.ELEMENT, CwmprpcIQ.NAMESPACE, new CwmprpcIQProvider());
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				onRequest((CwmprpcIQ) packet);
			}
		}, new PacketTypeFilter(CwmprpcIQ.class));
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				onPresence((Presence) packet);
			}
		}, new PacketTypeFilter(Presence.class));
		ProviderManager.getInstance().addExtensionProvider(WebRTCExtension.NAME, WebRTCExtension.NAMESPACE, new WebRTCExtendProvider());
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				onWebrtc((Message) packet);
			}
		}, new PacketExtensionFilter(WebRTCExtension.NAME, WebRTCExtension.NAMESPACE));
	}

	/** The factory table. */
	private synchronized void reset() {
		String uid = StringUtils.parseName(jid);
		parameters.clear();
		parameters.put("Device.DeviceInfo.Manufacturer", "Stand-in Appliances");
		parameters.put("Device.DeviceInfo.ModelName", "WP-" + devicetype);
		parameters.put("Device.DeviceInfo.SerialNumber", uid);
		parameters.put("Device.DeviceInfo.SoftwareVersion", "1.0.0");
		parameters.put("Device.DeviceInfo.MACAddress", String.format("02:00:%02x:%02x:%02x:%02x", (uid.hashCode() >> 24) & 0xff,
				(uid.hashCode() >> 16) & 0xff, (uid.hashCode() >> 8) & 0xff, uid.hashCode() & 0xff));
		parameters.put("Device.DeviceInfo.UpgradeStatus", "0");
		parameters.put("Device.DeviceInfo.UpgradeProgress", "0");
		parameters.put("Device.DeviceInfo.SlaveDevList", "[]");
		parameters.put("Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid", "HomeWifi");
		parameters.put("Device.WaterPurifier.Power", "on");
		parameters.put("Device.WaterPurifier.Refrigerate", "off");
		parameters.put("Device.WaterPurifier.TreatedWaterTDS", "12");
		parameters.put("Device.WaterPurifier.OriginalWaterPailStatus", "normal");
		parameters.put("Device.WaterPurifier.WasteWaterPailStatus", "normal");
		parameters.put("IPC.Video.Resolution", "720P");
		parameters.put("IPC.Video.Flip", "0");
		parameters.put("IPC.P2P.TransferType", "3");
	}

	/** Logs in to the cloud. */
	public void start() throws XMPPException {
		stopped = false;
		connection.connect();
		connection.login(StringUtils.parseName(jid), CredentialDigest.sha1Hex(deviceid + password), "device");
	}

	/** Starts the LAN (UPnP) side. */
	public synchronized void startLan() throws IOException {
		if (lan == null) {
			lan = new LanDeviceServer(jid, devicetype, "/" + CredentialDigest.sha1Hex(deviceid + password), new LanDeviceServer.Handler() {
				@Override
				public String handle(String content) {
					return handleLan(content);
				}
			});
		}
		lan.start();
	}

	public void stop() {
		stopped = true;
		connection.disconnect();
		synchronized (this) {
			if (lan != null) {
				lan.stop();
			}
		}
	}

	public synchronized String getParameter(String key) {
		return parameters.get(key);
	}

	/** The webrtc actions received so far, in order. */
	public List<String> webrtcActions() {
		return webrtcActions;
	}

	/** The memory card's recordings (seconds) from begin on, for the given number of seconds. */
	public List<Long> cardFiles(long begin, long seconds) {
		List<Long> times = new ArrayList<Long>();
		for (long time = cardStart; time < cardStart + 24 * 3600; time += 600) {
			if (time >= begin && time < begin + seconds) {
				times.add(time);
			}
		}
		return times;
	}

	private void onWebrtc(Message message) {
		WebRTCExtension request = (WebRTCExtension) message.getExtension(WebRTCExtension.NAME, WebRTCExtension.NAMESPACE);
		String action = request.getProperty("action");
		String from = message.getFrom();
		webrtcActions.add(action);
		synchronized (this) {
			if ("call".equals(action)) {
				boolean busy = caller != null && !caller.equals(from);
				caller = busy ? caller : from;
				sendWebrtc(from, "callres", "status", busy ? "retry" : "accept");
			} else if (!from.equals(caller)) {
				return;
			} else if ("offer".equals(action) && request.getProperty("sdp") != null) {
				String answer = request.getProperty("sdp").replace("a=recvonly", "a=sendonly");
				sendWebrtc(from, "answer", "sdp", answer);
				String[] mids = answer.split("\r?\na=mid:");
				for (int index = 1; index < mids.length; index++) {
					WebRTCExtension candidate = new WebRTCExtension();
					candidate.setProperty("label", String.valueOf(index - 1));
					candidate.setProperty("candidate", "candidate:" + index + " 1 udp 2122260223 127.0.0.1 9 typ host");
					sendWebrtc(from, "candidate", candidate);
				}
			} else if ("bye".equals(action)) {
				caller = null;
				sendWebrtc(from, "byeres", new WebRTCExtension());
			}
		}
	}

	private void sendWebrtc(String to, String action, String name, String value) {
		WebRTCExtension extension = new WebRTCExtension();
		extension.setProperty(name, value);
		sendWebrtc(to, action, extension);
	}

	private void sendWebrtc(String to, String action, WebRTCExtension extension) {
		extension.setProperty("action", action);
		Message message = new Message();
		message.setTo(to);
		message.setType(Message.Type.chat);
		message.addExtension(extension);
		send(message);
	}

	/** Changes a value on the device itself and tells the users with a ConfigChanged Inform. */
	public void changeParameter(String key, String value) {
		Map<String, String> changed = new HashMap<String, String>();
		synchronized (this) {
			parameters.put(key, value);
		}
		changed.put(key, value);
		sendConfigChanged(changed);
	}

	/** Sends an alarm Inform with the text to the users (XMPP) and LAN subscribers. */
	public void sendAlarm(String text) {
		Inform inform = new Inform();
		inform.seq = String.valueOf(seq.incrementAndGet());
		inform.reason = Inform.Reason.Alarm;
		inform.alarm = new Inform.Alarm();
		inform.alarm.text = StringUtils.encodeBase64UTF8(text);
		inform.alarm.time = System.currentTimeMillis() / 1000;
		sendInform(inform);
	}

	public void sendConfigChanged(Map<String, String> changed) {
		Inform inform = new Inform();
		inform.seq = String.valueOf(seq.incrementAndGet());
		inform.reason = Inform.Reason.ConfigChanged;
		inform.configChangedList.putAll(changed);
		sendInform(inform);
	}

	private void sendInform(Inform inform) {
		CwmprpcIQ iq = new CwmprpcIQ();
		iq.inform = inform;
		if (connection.isAuthenticated()) {
			for (RosterEntry entry : connection.getRoster().getEntries()) {
				if (entry.getType() == RosterPacket.ItemType.both) {
					CwmprpcIQ copy = new CwmprpcIQ();
					copy.inform = inform;
					copy.setType(IQ.Type.SET);
					copy.setTo(entry.getUser());
					send(copy);
				}
			}
		}
		LanDeviceServer server;
		synchronized (this) {
			server = lan;
		}
		if (server != null) {
			server.notifyInform(iq.getChildElementXML());
		}
	}

	private void send(Packet packet) {
		try {
			connection.sendPacket(packet);
		} catch (IllegalStateException e) {
			// offline
		}
	}

	private void onPresence(Presence presence) {
		if (presence.getType() == Presence.Type.subscribe) {
			boolean accepted = deviceid.equals(presence.getDeviceid()) && password.equals(presence.getPassword());
			Presence answer = new Presence(accepted ? Presence.Type.subscribed : Presence.Type.unsubscribed);
			answer.setTo(StringUtils.parseBareAddress(presence.getFrom()));
			send(answer);
		}
	}

	private void onRequest(CwmprpcIQ request) {
		if (request.getType() != IQ.Type.GET && request.getType() != IQ.Type.SET) {
			return;
		}
		CwmprpcIQ reply = process(request, request.getFrom());
		reply.setType(IQ.Type.RESULT);
		reply.setPacketID(request.getPacketID());
		reply.setTo(request.getFrom());
		send(reply);
		if (request.reboot != null || request.factoryReset != null) {
			restartLater();
		}
	}

	/** The LAN request: CwmprpcAuthentication with DeviceInfo = CredentialDigest.sha1Hex(deviceid + password) and the cwmprpc element. */
	String handleLan(String content) {
		CwmprpcIQ reply;
		try {
			XmlElement root = XmlElement.parse(content);
			XmlElement cwmprpc = root.child(CwmprpcIQ.ELEMENT);
			if (!CredentialDigest.sha1Hex(deviceid + password).equals(root.childText("DeviceInfo")) || cwmprpc == null) {
				reply = new CwmprpcIQ();
				reply.faultCode = "9001";
				reply.faultString = "Request denied";
			} else {
				CwmprpcIQ request = new CwmprpcIQProvider().parseIQ(cwmprpc.toXML());
				reply = process(request, null);
				if (request.reboot != null || request.factoryReset != null) {
					restartLater();
				}
			}
		} catch (Exception e) {
			reply = new CwmprpcIQ();
			reply.faultCode = "9003";
			reply.faultString = "Invalid arguments";
		}
		return reply.getChildElementXML();
	}

	private synchronized CwmprpcIQ process(CwmprpcIQ request, String requester) {
		CwmprpcIQ reply = new CwmprpcIQ();
		if (request.getParameterValues != null) {
			GetParameterValuesResponse response = new GetParameterValuesResponse();
			response.parameterList = new HashMap<String, String>();
			for (String key : request.getParameterValues.parameterList.keySet()) {
				if (key.startsWith("IPC.MCard.FileList?")) {
					String[] window = key.substring(key.indexOf('?') + 1).split(":");
					StringBuilder list = new StringBuilder();
					for (long time : cardFiles(Long.parseLong(window[0]), Long.parseLong(window[1]))) {
						list.append(list.length() == 0 ? "" : ",").append("{\"time\":").append(time).append('}');
					}
					response.parameterList.put(key, "[" + list + "]");
					continue;
				}
				if (!parameters.containsKey(key)) {
					return fault(9005, "Invalid parameter name: " + key);
				}
				response.parameterList.put(key, parameters.get(key));
			}
			reply.getParameterValuesResponse = response;
		}
		if (request.setParameterValues != null) {
			Map<String, String> changed = new HashMap<String, String>();
			for (Map.Entry<String, Object> entry : request.setParameterValues.parameterList.entrySet()) {
				if (!parameters.containsKey(entry.getKey())) {
					return fault(9005, "Invalid parameter name: " + entry.getKey());
				}
				if (entry.getKey().startsWith(READ_ONLY)) {
					return fault(9008, "Attempt to set a non-writable parameter: " + entry.getKey());
				}
				changed.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			parameters.putAll(changed);
			reply.setParameterValuesResponse = new SetParameterValuesResponse();
			final Map<String, String> told = changed;
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendConfigChanged(told);
				}
			}, "standin-inform").start();
		}
		if (request.reboot != null) {
			reply.rebootResponse = new RebootResponse();
		}
		if (request.factoryReset != null) {
			reset();
			reply.factoryResetResponse = new FactoryResetResponse();
		}
		if (request.dataTransferReq != null) {
			reply.dataTransferResponse = new DataTransferResponse();
		}
		if (request.download != null) {
			reply.downloadResponse = progress(9801, 0);
			final Map<String, String> info = new HashMap<String, String>(request.download.infoList);
			final String to = requester;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(info, to);
				}
			}, "standin-download").start();
		}
		return reply;
	}

	private static CwmprpcIQ fault(int code, String text) {
		CwmprpcIQ reply = new CwmprpcIQ();
		reply.faultCode = String.valueOf(code);
		reply.faultString = text;
		return reply;
	}

	private DownloadResponse progress(int status, int percent) {
		DownloadResponse response = new DownloadResponse();
		response.status = status;
		response.progress = percent;
		synchronized (this) {
			parameters.put("Device.DeviceInfo.UpgradeStatus", status == 9801 ? "1" : status == 9802 ? "2" : "0");
			parameters.put("Device.DeviceInfo.UpgradeProgress", String.valueOf(percent));
		}
		return response;
	}

	private void report(String to, int status, int percent) {
		CwmprpcIQ iq = new CwmprpcIQ();
		iq.setType(IQ.Type.SET);
		iq.downloadResponse = progress(status, percent);
		if (to != null) {
			iq.setTo(to);
			send(iq);
		}
	}

	private void download(Map<String, String> info, String to) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(info.get("URL")).openConnection();
			http.setConnectTimeout(10000);
			http.setReadTimeout(30000);
			long size = Long.parseLong(info.get("Size"));
			InputStream in = http.getInputStream();
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			byte[] buffer = new byte[16 * 1024];
			int reported = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				image.write(buffer, 0, n);
				int percent = size > 0 ? (int) Math.min(100, image.size() * 100 / size) : 0;
				if (percent >= reported + 25) {
					reported = percent;
					report(to, 9801, percent);
				}
			}
			in.close();
			byte[] data = image.toByteArray();
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				md5.append(String.format("%02x", b & 0xff));
			}
			String head = new String(data, 0, Math.min(data.length, 200), StandardCharsets.UTF_8);
			int at = head.indexOf(" version=");
			if (data.length != size || !md5.toString().equalsIgnoreCase(info.get("MD5")) || !head.startsWith("STANDIN-FIRMWARE") || at < 0) {
				report(to, 9800, 0);
				return;
			}
			report(to, 9802, 100);
			Thread.sleep(200);
			synchronized (this) {
				parameters.put("Device.DeviceInfo.SoftwareVersion", head.substring(at + 9, head.indexOf('\n')).trim());
			}
			report(to, 0, 100);
		} catch (Exception e) {
			report(to, 9800, 0);
		}
	}

	/** Goes offline and logs in again shortly after (reboot). */
	private void restartLater() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					connection.disconnect();
					Thread.sleep(300);
					if (!stopped) {
						start();
					}
				} catch (Exception e) {
					// stays offline
				}
			}
		}, "standin-reboot").start();
	}
}
