package net.alnetro.standin.device;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a device that is not on Wi-Fi yet, on one loopback address, answering the phone's UDP
 * onboarding.
 * Multicast: on port 4333 it reads the probes that the phone's redirect sends here, each carrying its group
 * address (238.33.index.value, or 238.55.33|44.length), XORs the bytes with 0x55 and takes
 * CRC32|ip|port|flag+ssid length|ssid|password when the CRC holds over them with the home BSSID and the
 * device's own LID, MAC end or nothing appended (credentials meant for another device fail it).
 * Direct: as its hotspot's gateway on port 41200 it takes [03][length][Base64 "ssid","pwd","bssid","ipport"]
 * and answers [02 01 00].
 * Either way it then reports [01 00 Base64(JSON jid, devicetype, deviceid, password, extension, mac)] to the
 * phone's ip:port every half second until the phone answers [02 ...].
 */
public class UdpOnboardingDevice {
	private final String host;
	private final String bssid;
	private final String jid;
	private final String report;
	private final String macEnd;
	private final Map<Integer, Integer> magic = new HashMap<Integer, Integer>();
	private int magicLength = -1;
	private DatagramSocket multicast;
	private DatagramSocket gateway;
	private volatile boolean stopped;
	/** The credentials that reached the device, null before. */
	public volatile String ssid, password;

	/** mac may have colons; the device reports it without, upper case. */
	public UdpOnboardingDevice(String host, String bssid, String jid, int devicetype, String deviceid, String password,
			String mac) throws JSONException {
		this.host = host;
		this.bssid = bssid;
		this.jid = jid;
		String plainMac = mac.replace(":", "").toUpperCase();
		this.macEnd = plainMac.substring(plainMac.length() - 6);
		this.report = new JSONObject().put("jid", jid).put("devicetype", devicetype).put("deviceid", deviceid)
				.put("password", password).put("extension", "{}").put("mac", plainMac).toString();
	}

	public void start() throws Exception {
		multicast = new DatagramSocket(new InetSocketAddress(host, 4333));
		gateway = new DatagramSocket(new InetSocketAddress(host, 41200));
		new Thread(() -> receive(multicast, true), "onboarding-multicast").start();
		new Thread(() -> receive(gateway, false), "onboarding-gateway").start();
	}

	public void stop() {
		stopped = true;
		multicast.close();
		gateway.close();
	}

	private void receive(DatagramSocket socket, boolean probes) {
		byte[] buffer = new byte[512];
		while (!stopped) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
				if (probes) {
					onProbe(data);
				} else if (data.length > 2 && data[0] == 3) {
					onGatewayMessage(new String(Base64.getDecoder().decode(Arrays.copyOfRange(data, 2, data.length)),
							StandardCharsets.UTF_8), socket, packet);
				}
			} catch (Exception e) {
				if (!stopped) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized void onProbe(byte[] group) throws Exception {
		if (group.length != 4 || ssid != null) {
			return;
		}
		int a = group[1] & 0xFF, b = group[2] & 0xFF, c = group[3] & 0xFF;
		if (a == 55 && (b == 33 || b == 44)) {
			magicLength = c;
		} else if (a == 33) {
			magic.put(b, c);
		}
		if (magicLength < 12 || magic.size() < magicLength) {
			return;
		}
		byte[] payload = new byte[magicLength];
		for (int i = 0; i < magicLength; i++) {
			if (!magic.containsKey(i)) {
				return;
			}
			payload[i] = (byte) (magic.get(i) ^ 0x55);
		}
		long crc = ((payload[0] & 0xFFL) << 24) | ((payload[1] & 0xFFL) << 16) | ((payload[2] & 0xFFL) << 8) | (payload[3] & 0xFFL);
		int ssidLength = payload[10] & 0x7F;
		for (String sn : new String[] { jid, macEnd, "" }) {
			CRC32 crc32 = new CRC32();
			ByteArrayOutputStream checked = new ByteArrayOutputStream();
			checked.write(payload, 4, payload.length - 4);
			checked.write((bssid + sn).getBytes(StandardCharsets.UTF_8));
			crc32.update(checked.toByteArray());
			if (crc32.getValue() == crc) {
				ssid = new String(payload, 11, ssidLength, StandardCharsets.UTF_8);
				password = new String(payload, 11 + ssidLength, payload.length - 11 - ssidLength, StandardCharsets.UTF_8);
				String ip = (payload[4] & 0xFF) + "." + (payload[5] & 0xFF) + "." + (payload[6] & 0xFF) + "." + (payload[7] & 0xFF);
				reportTo(ip, ((payload[8] & 0xFF) << 8) | (payload[9] & 0xFF));
				return;
			}
		}
		magic.clear();
		magicLength = -1;
	}

	private void onGatewayMessage(String message, DatagramSocket socket, DatagramPacket from) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		Matcher m = Pattern.compile("\"(\\w+)\":\"([^\"]*)").matcher(message);
		while (m.find()) {
			fields.put(m.group(1), m.group(2));
		}
		byte[] ok = { 2, 1, 0 };
		socket.send(new DatagramPacket(ok, ok.length, from.getSocketAddress()));
		synchronized (this) {
			if (ssid != null) {
				return;
			}
			ssid = fields.get("ssid");
			password = fields.get("pwd");
		}
		String ipport = fields.get("ipport");
		int colon = ipport.lastIndexOf(':');
		reportTo(ipport.substring(0, colon), Integer.parseInt(ipport.substring(colon + 1)));
	}

	/** Reports to the phone from a new socket until it answers, for at most a minute. */
	private void reportTo(final String ip, final int port) {
		new Thread(() -> {
			byte[] b64 = Base64.getEncoder().encode(report.getBytes(StandardCharsets.UTF_8));
			byte[] data = new byte[b64.length + 2];
			data[0] = 1;
			System.arraycopy(b64, 0, data, 2, b64.length);
			try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(host, 0))) {
				socket.setSoTimeout(500);
				byte[] answer = new byte[16];
				long end = System.currentTimeMillis() + 60000;
				while (!stopped && System.currentTimeMillis() < end) {
					socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
					try {
						DatagramPacket packet = new DatagramPacket(answer, answer.length);
						socket.receive(packet);
						if (packet.getLength() > 0 && answer[0] == 2) {
							return;
						}
					} catch (SocketTimeoutException e) {
						// again
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "onboarding-report").start();
	}
}
