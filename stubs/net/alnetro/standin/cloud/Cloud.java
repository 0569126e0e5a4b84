package net.alnetro.standin.cloud;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.alnetro.linkus.helper.security.PasswordEncoder;
import net.alnetro.linkus.sdk.crypto.CipherUtils;
import net.alnetro.linkus.sdk.crypto.CredentialDigest;
import net.alnetro.standin.device.StandinDevice;

import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlElement;
import org.json.JSONObject;

/**
 * Stand-in for the maker's cloud, on loopback only: an XMPP server (accounts, login, rosters with the
 * fork's auth/devicetype/avatar fields, device subscriptions, invites, routing) and the HTTP API the app
 * and the SDK call, over one in-memory state. Passwords are stored as PasswordEncoder.encode(password);
 * a device account's password is CredentialDigest.sha1Hex(deviceid + password). SMS codes are printed like a fake SMS gateway.
 * main(xmppPort, httpPort) starts it with a user and two stand-in devices.
 */
public final class Cloud {

	public static final String SERVICE = "service.example";
	/** The key DeviceManager.decodeDeviceInfo decrypts QR texts with. */
	static final String QR_KEY = "QR_CODE_KEY_PLACEHOLDER";
	static final SecureRandom random = new SecureRandom();
	/** The app's package, which the "app" command publishes versions of. */
	static final String APP_PACKAGE = "net.alnetro.qinyuan";

	/** A user account. */
	public static final class User {
		public final String uid;
		public String mobile;
		public String email;
		/** PasswordEncoder.encode of the password */
		public String password;
		public String nickname = "";
		public String avatar;
		final LinkedHashSet<String> groups = new LinkedHashSet<String>();

		User(String uid) {
			this.uid = uid;
		}

		public String jid() {
			return uid + "@" + SERVICE;
		}
	}

	/** A device account; deviceid and password are what its QR code carries. */
	public static final class Device {
		public final String uid;
		public final int devicetype;
		public final String deviceid;
		public final String password;
		public final String mac;
		String owner;
		String avatar;
		/** The bar code of the last /deviceAdditionInfo/add. */
		public String barcode;

		Device(String uid, int devicetype, String deviceid, String password, String mac) {
			this.uid = uid;
			this.devicetype = devicetype;
			this.deviceid = deviceid;
			this.password = password;
			this.mac = mac;
		}

		public String jid() {
			return uid + "@" + SERVICE;
		}

		/** The device's QR text: type|LID|deviceid|password|extension, encrypted with the SDK's QR key. */
		public String qrText() {
			return CipherUtils.encrypt(devicetype + "|" + jid() + "|" + deviceid + "|" + password + "|{}", QR_KEY);
		}

		String digest() {
			return CredentialDigest.sha1Hex(deviceid + password);
		}
	}

	/** A user's right on a device, with the user's own alias and groups for it. */
	static final class Access {
		final String user;
		final String device;
		int auth;
		String name;
		final LinkedHashSet<String> groups = new LinkedHashSet<String>();

		Access(String user, String device, int auth) {
			this.user = user;
			this.device = device;
			this.auth = auth;
		}
	}

	static final class Invite {
		final String inviter;
		final int auth;

		Invite(String inviter, int auth) {
			this.inviter = inviter;
			this.auth = auth;
		}
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	final Map<String, Access> accesses = new LinkedHashMap<String, Access>();
	final Map<String, Invite> invites = new HashMap<String, Invite>();
	final Map<String, Integer> pendingGrants = new HashMap<String, Integer>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, List<String>> offline = new HashMap<String, List<String>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<JSONObject> firmwares = new ArrayList<JSONObject>();
	final List<JSONObject> skins = new ArrayList<JSONObject>();
	final List<JSONObject> deviceTypes = new ArrayList<JSONObject>();
	final List<JSONObject> appVersions = new ArrayList<JSONObject>();
	/** The posted feedback forms, oldest first: each part name with its text (a file part: its bytes). */
	public final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	private int counter;

	private XmppServer xmpp;
	private HttpApi http;

	private Cloud() {
		addDeviceType(4015, "Water purifier");
		addDeviceType(4017, "Water purifier with cooler");
		addDeviceType(4018, "Water dispenser");
	}

	/** Starts on free loopback ports. */
	public static Cloud start() throws IOException {
		return start(0, 0);
	}

	/** Starts on the given loopback ports (0 for a free one). */
	public static Cloud start(int xmppPort, int httpPort) throws IOException {
		Cloud cloud = new Cloud();
		cloud.xmpp = new XmppServer(cloud, xmppPort);
		try {
			cloud.http = new HttpApi(cloud, httpPort);
		} catch (IOException e) {
			cloud.xmpp.stop();
			throw e;
		}
		return cloud;
	}

	public void stop() {
		xmpp.stop();
		http.stop();
	}

	public int xmppPort() {
		return xmpp.port();
	}

	public int httpPort() {
		return http.port();
	}

	/** The XMPP host setting for ManagerFactory.setEnvironment: "127.0.0.1:port". */
	public String xmppHost() {
		return "127.0.0.1:" + xmppPort();
	}

	/** The HTTP base URL for ManagerFactory.setEnvironment: "http://127.0.0.1:port". */
	public String httpBase() {
		return "http://127.0.0.1:" + httpPort();
	}

	synchronized int next() {
		return ++counter;
	}

	// ---- accounts -------------------------------------------------------------------------------

	public synchronized User addUser(String mobile, String password, String nickname) {
		User user = new User(String.valueOf(20000000 + random.nextInt(80000000)));
		user.mobile = mobile;
		user.password = PasswordEncoder.encode(password);
		user.nickname = nickname == null ? "" : nickname;
		users.put(user.uid, user);
		return user;
	}

	/** A new device of the type with a 15-character uid (5 letters, the type, 6 digits), id and password. */
	public synchronized Device addDevice(int devicetype) {
		int n = next();
		String uid = String.format("QYDEV%04d%06d", devicetype, 100000 + random.nextInt(900000));
		String mac = String.format("02:51:%02X:%02X:%02X:%02X", n, random.nextInt(256), random.nextInt(256), random.nextInt(256));
		Device device = new Device(uid, devicetype, "ID" + (100000 + random.nextInt(900000)), StringUtils.randomString(8), mac);
		devices.put(uid, device);
		return device;
	}

	/** A user by uid, mobile, e-mail or JID. */
	public synchronized User findUser(String account) {
		if (account == null) {
			return null;
		}
		if (users.containsKey(account)) {
			return users.get(account);
		}
		for (User user : users.values()) {
			if (account.equals(user.mobile) || account.equalsIgnoreCase(user.email == null ? "" : user.email)) {
				return user;
			}
		}
		return account.endsWith("@" + SERVICE) ? users.get(StringUtils.parseName(account)) : null;
	}

	/** A device by uid or JID. */
	public synchronized Device device(String uidOrJid) {
		return uidOrJid == null ? null : devices.get(uidOrJid.contains("@") ? StringUtils.parseName(uidOrJid) : uidOrJid);
	}

	/** The user's auth on the device (1 owner, 2 write, 3 read), 0 for none. */
	public synchronized int auth(String userUid, String deviceUid) {
		Access access = accesses.get(key(userUid, deviceUid));
		return access == null ? 0 : access.auth;
	}

	/** The last SMS code sent to the mobile, or null. */
	public synchronized String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	synchronized String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[stand-in SMS] to " + mobile + ": verification code " + code);
		return code;
	}

	/** The uid the XMPP login name and password give, or null. */
	synchronized String authenticate(String username, String password) {
		Device device = devices.get(username);
		if (device != null) {
			return device.digest().equals(password) ? device.uid : null;
		}
		User user = findUser(username);
		return user != null && password != null && user.password.equals(PasswordEncoder.encode(password)) ? user.uid : null;
	}

	static String key(String user, String device) {
		return user + "|" + device;
	}

	// ---- rosters and rights ---------------------------------------------------------------------

	RosterPacket.Item userItem(Access access) {
		Device device = devices.get(access.device);
		RosterPacket.Item item = new RosterPacket.Item(device.jid(), access.name);
		item.setItemType(RosterPacket.ItemType.both);
		item.setDevicetype(device.devicetype);
		item.setAuth(RosterPacket.Auth.fromInt(access.auth));
		item.setAvatar(device.avatar);
		for (String group : access.groups) {
			item.addGroupName(group);
		}
		return item;
	}

	RosterPacket.Item deviceItem(Access access) {
		RosterPacket.Item item = new RosterPacket.Item(users.get(access.user).jid(), users.get(access.user).nickname);
		item.setItemType(RosterPacket.ItemType.both);
		item.setAuth(RosterPacket.Auth.fromInt(access.auth));
		return item;
	}

	/** The roster items of an account, as XML. */
	synchronized String rosterXml(String uid) {
		StringBuilder out = new StringBuilder();
		for (Access access : accesses.values()) {
			if (access.user.equals(uid)) {
				out.append(userItem(access).toXML());
			} else if (access.device.equals(uid)) {
				out.append(deviceItem(access).toXML());
			}
		}
		return out.toString();
	}

	/** Whether the two bare JIDs are a user and a device the user has a right on. */
	synchronized boolean related(String bareA, String bareB) {
		String a = StringUtils.parseName(bareA);
		String b = StringUtils.parseName(bareB);
		return accesses.containsKey(key(a, b)) || accesses.containsKey(key(b, a));
	}

	/** The bare JIDs an account shares a right with. */
	synchronized List<String> contacts(String uid) {
		List<String> list = new ArrayList<String>();
		for (Access access : accesses.values()) {
			if (access.user.equals(uid)) {
				list.add(devices.get(access.device).jid());
			} else if (access.device.equals(uid)) {
				list.add(users.get(access.user).jid());
			}
		}
		return list;
	}

	private void pushBoth(Access access) {
		xmpp.pushRoster(users.get(access.user).jid(), userItem(access).toXML());
		xmpp.pushRoster(devices.get(access.device).jid(), deviceItem(access).toXML());
	}

	/** Gives the user a right on the device (an existing right only changes to owner). */
	synchronized void grant(String userUid, String deviceUid, int auth) {
		Access access = accesses.get(key(userUid, deviceUid));
		if (access == null) {
			access = new Access(userUid, deviceUid, auth);
			accesses.put(key(userUid, deviceUid), access);
		} else if (auth == 1) {
			access.auth = 1;
		}
		if (auth == 1) {
			devices.get(deviceUid).owner = userUid;
		}
		pushBoth(access);
		xmpp.exchangePresence(users.get(userUid).jid(), devices.get(deviceUid).jid());
	}

	synchronized void removeAccess(String userUid, String deviceUid) {
		Access access = accesses.remove(key(userUid, deviceUid));
		if (access == null) {
			return;
		}
		Device device = devices.get(deviceUid);
		if (userUid.equals(device.owner)) {
			device.owner = null;
		}
		User user = users.get(userUid);
		xmpp.pushRoster(user.jid(), "<item jid=\"" + device.jid() + "\" subscription=\"remove\"/>");
		xmpp.pushRoster(device.jid(), "<item jid=\"" + user.jid() + "\" subscription=\"remove\"/>");
	}

	/** A roster set of a user: a given name replaces the alias, given groups replace the groups. */
	synchronized void updateItem(String userUid, String deviceUid, String name, List<String> groups) {
		Access access = accesses.get(key(userUid, deviceUid));
		if (access == null) {
			return;
		}
		if (name != null) {
			access.name = name;
		}
		if (!groups.isEmpty()) {
			access.groups.clear();
			access.groups.addAll(groups);
			users.get(userUid).groups.addAll(groups);
		}
		xmpp.pushRoster(users.get(userUid).jid(), userItem(access).toXML());
	}

	/** A subscribe of a user to a device with its id and password (and owner or inviteUid). */
	synchronized void subscribe(String userUid, Device device, String deviceid, String password, boolean owner, String inviteUid,
			String forwardXml) {
		if (!device.digest().equals(CredentialDigest.sha1Hex(deviceid + password))) {
			xmpp.deliver(users.get(userUid).jid(), "<presence type=\"unsubscribed\" from=\"" + device.jid() + "\"/>");
			return;
		}
		int auth = 3;
		if (inviteUid != null) {
			Invite invite = invites.remove(key(userUid, device.uid));
			if (invite != null && invite.inviter.equals(inviteUid)) {
				auth = invite.auth;
			}
		} else if (owner && (device.owner == null || device.owner.equals(userUid))) {
			auth = 1;
		}
		if (xmpp.isAvailable(device.jid())) {
			pendingGrants.put(key(userUid, device.uid), auth);
			xmpp.deliver(device.jid(), forwardXml);
		} else {
			grant(userUid, device.uid, auth);
		}
	}

	/** The device's answer to a forwarded subscribe. */
	synchronized void deviceAnswer(String deviceUid, String userBare, boolean accepted) {
		String userUid = StringUtils.parseName(userBare);
		Integer auth = pendingGrants.remove(key(userUid, deviceUid));
		if (auth == null || !users.containsKey(userUid)) {
			return;
		}
		if (accepted) {
			grant(userUid, deviceUid, auth);
		} else {
			xmpp.deliver(userBare, "<presence type=\"unsubscribed\" from=\"" + devices.get(deviceUid).jid() + "\"/>");
		}
	}

	/** An owner's invite (presence to auth@service): passed to the invitee as a subscribe from the device. */
	synchronized void invite(String ownerUid, XmlElement stanza) {
		Device device = device(stanza.attr("from"));
		User invitee = findUser(stanza.attr("uid"));
		String authValue = stanza.attr("auth");
		if (device == null || invitee == null || authValue == null || !ownerUid.equals(device.owner)
				|| !device.digest().equals(CredentialDigest.sha1Hex(stanza.attr("deviceid") + stanza.attr("password")))) {
			return;
		}
		int auth = Integer.parseInt(authValue);
		invites.put(key(invitee.uid, device.uid), new Invite(ownerUid, auth));
		XmlElement out = new XmlElement("presence").attr("type", "subscribe").attr("from", device.jid()).attr("to", invitee.jid());
		for (String name : new String[] { "deviceid", "password", "inviteNickname", "devNickname" }) {
			out.attr(name, stanza.attr(name));
		}
		out.attr("inviteUid", ownerUid).attr("auth", String.valueOf(auth));
		xmpp.deliver(invitee.jid(), out.toXML());
	}

	synchronized void rejectInvite(String userUid, String deviceUid, String inviterUid) {
		Invite invite = invites.get(key(userUid, deviceUid));
		if (invite != null && invite.inviter.equals(inviterUid)) {
			invites.remove(key(userUid, deviceUid));
		}
	}

	/** Owner's /roster_auth/set: a new auth (2, 3) or 0, which takes the right away and tells the user. */
	synchronized void setAuth(User owner, Device device, User target, int auth) throws HttpApi.Failure {
		Access access = accesses.get(key(target.uid, device.uid));
		if (!owner.uid.equals(device.owner) || target.uid.equals(owner.uid)) {
			throw new HttpApi.Failure(403, "only the owner sets the rights of other users");
		}
		if (access == null) {
			throw new HttpApi.Failure(404, "the user has no right on the device");
		}
		if (auth == 0) {
			String alias = access.name != null ? access.name : accesses.get(key(owner.uid, device.uid)).name;
			removeAccess(target.uid, device.uid);
			JSONObject body = new JSONObject();
			try {
				body.put("text_type", "2");
				body.put("dev_nickname", StringUtils.encodeBase64UTF8(alias == null ? "" : alias));
				body.put("release_nickname", StringUtils.encodeBase64UTF8(owner.nickname));
				body.put("dev_uid", device.jid());
				body.put("release_uid", owner.uid);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			xmpp.deliver(target.jid(), "<message from=\"10000@" + SERVICE + "\" to=\"" + target.jid() + "\"><body>"
					+ StringUtils.escapeForXML(body.toString()) + "</body></message>");
		} else if (auth == 2 || auth == 3) {
			access.auth = auth;
			pushBoth(access);
		} else {
			throw new HttpApi.Failure(400, "auth must be 0, 2 or 3");
		}
	}

	synchronized List<Access> accessesOf(String deviceUid) {
		List<Access> list = new ArrayList<Access>();
		for (Access access : accesses.values()) {
			if (access.device.equals(deviceUid)) {
				list.add(access);
			}
		}
		return list;
	}

	synchronized void setDeviceAvatar(Device device, String path) {
		device.avatar = path;
		for (Access access : accessesOf(device.uid)) {
			xmpp.pushRoster(users.get(access.user).jid(), userItem(access).toXML());
		}
	}

	/** Renames or drops a user's group, in its list and on its items. */
	synchronized void renameGroup(User user, String oldName, String newName) {
		user.groups.remove(oldName);
		if (newName != null) {
			user.groups.add(newName);
		}
		for (Access access : accesses.values()) {
			if (access.user.equals(user.uid) && access.groups.remove(oldName)) {
				if (newName != null) {
					access.groups.add(newName);
				}
				xmpp.pushRoster(user.jid(), userItem(access).toXML());
			}
		}
	}

	/** Stanzas for an account that has no available session, sent after its next initial presence. */
	synchronized void queue(String bareJid, String xml) {
		List<String> list = offline.get(bareJid);
		if (list == null) {
			list = new ArrayList<String>();
			offline.put(bareJid, list);
		}
		list.add(xml);
	}

	synchronized List<String> takeQueued(String bareJid) {
		List<String> list = offline.remove(bareJid);
		return list == null ? new ArrayList<String>() : list;
	}

	/** Asks a device for parameter values through its XMPP session (for /rt_data/fetch). */
	String requestDevice(Device device, String cwmprpcXml) throws HttpApi.Failure {
		return xmpp.request(device.jid(), cwmprpcXml);
	}

	// ---- published content ----------------------------------------------------------------------

	static String md5(byte[] data) {
		try {
			StringBuilder out = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				out.append(String.format("%02x", b & 0xff));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject json(Object... keyValues) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				object.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return object;
	}

	public synchronized void addDeviceType(int devicetype, String name) {
		deviceTypes.add(json("device_type", devicetype, "device_icon", null, "device_type_name", name, "onboarding",
				new org.json.JSONArray().put(1).put(2)));
	}

	/** A file of the head line and that many random bytes. */
	private static byte[] image(String head, int size) {
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		byte[] line = (head + "\n").getBytes(StandardCharsets.UTF_8);
		image.write(line, 0, line.length);
		for (int i = 0; i < size; i++) {
			image.write(random.nextInt(256));
		}
		return image.toByteArray();
	}

	/**
	 * Publishes a firmware image for the type. The image starts with the line
	 * "STANDIN-FIRMWARE devicetype=N version=V" that the stand-in device reads after the download.
	 */
	public synchronized void addFirmware(int devicetype, String version, String descript) {
		byte[] data = image("STANDIN-FIRMWARE devicetype=" + devicetype + " version=" + version, 256 * 1024);
		String path = "/files/firmware/" + devicetype + "-" + version + ".bin";
		files.put(path, data);
		firmwares.add(json("device_type", devicetype, "version", version, "descript", descript, "ftp_url", path, "ftp_user", "",
				"ftp_pass", "", "md5", md5(data), "size", data.length));
	}

	/**
	 * Publishes an app version with a package of that version that the cloud serves; newestapp offers
	 * it, with the package's MD5, to the same package at a lower version code.
	 */
	public synchronized void addAppVersion(String packageName, int versionCode, String versionName, String description) {
		byte[] data = image("STANDIN-APK package=" + packageName + " versionCode=" + versionCode, 64 * 1024);
		String path = "/files/app/" + packageName + "-" + versionCode + ".apk";
		files.put(path, data);
		appVersions.add(json("package_name", packageName, "install_control", 0, "version_code", versionCode, "version_name",
				versionName, "description", description, "app_url", path, "app_md5", md5(data)));
	}

	/** Publishes a skin version (a zip with index.html and version.txt); returns its skin_version_id. */
	public synchronized long addSkin(long skinId, int devicetype, String name, String version) {
		long versionId = next();
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
				+ "<h3>" + name + " " + version + "</h3><pre id=\"data\"></pre><script>\n"
				+ "function setConfig(c){app.sendXmppPacket(0,'<cwmprpc xmlns=\"urn:cwmprpc\"><GetParameterValues>"
				+ "<Parameter name=\"Device.WaterPurifier.Power\"/><Parameter name=\"Device.WaterPurifier.TreatedWaterTDS\"/>"
				+ "</GetParameterValues></cwmprpc>');}\n"
				+ "function showDeviceData(x){document.getElementById('data').textContent=x;}\n"
				+ "function bLEValueUpdated(){}\nfunction bLEDistanceUpdated(){}\n</script></body></html>";
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try {
			ZipOutputStream out = new ZipOutputStream(zip);
			out.putNextEntry(new ZipEntry("index.html"));
			out.write(page.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("version.txt"));
			out.write(("{\"skin_id\":" + skinId + ",\"version\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		byte[] data = zip.toByteArray();
		String path = "/files/skin/" + versionId + ".zip";
		files.put(path, data);
		// one snapshot: a plain image in a colour of its own
		java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(135, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = shot.getGraphics();
		graphics.setColor(new java.awt.Color((int) (skinId * 2654435761L) & 0xffffff));
		graphics.fillRect(0, 0, 135, 240);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(shot, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files.put("/files/skin/" + versionId + "-1.png", png.toByteArray());
		skins.add(json("skin_id", skinId, "device_type", devicetype, "skin_version", version, "skin_name", name, "skin_version_id",
				versionId, "skin_size", data.length, "skin_url", path, "skin_md5", md5(data), "skin_icon", null, "langs", "en",
				"downloads", 0, "skin_author", "stand-in", "description", name + " " + version, "last_modify",
				String.valueOf(System.currentTimeMillis()), "skin_snapshots", new org.json.JSONArray().put("/files/skin/" + versionId + "-1.png")));
		return versionId;
	}

	/** The published skin version (its fields as the skin list gives them), or null. */
	public synchronized JSONObject skin(long versionId) {
		for (JSONObject skin : skins) {
			if (skin.optLong("skin_version_id") == versionId) {
				return skin;
			}
		}
		return null;
	}

	/**
	 * Starts the cloud on 127.0.0.1 (arguments: XMPP port, HTTP port; defaults 5222 and 8080) with a user,
	 * two stand-in devices the user owns, a firmware update and a skin per type, and prints what a
	 * user needs. Commands on standard input: "alarm N text", "set N key value", "app CODE NAME [description]"
	 * (publishes that version of the app's package), "quit".
	 */
	public static void main(String[] args) throws Exception {
		int xmppPort = args.length > 0 ? Integer.parseInt(args[0]) : 5222;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		Cloud cloud = start(xmppPort, httpPort);
		User user = cloud.addUser("13800000001", "test1234", "Demo user");
		List<StandinDevice> standins = new ArrayList<StandinDevice>();
		System.out.println("Stand-in cloud on loopback");
		System.out.println("  XMPP host setting: " + cloud.xmppHost());
		System.out.println("  HTTP base URL:     " + cloud.httpBase());
		System.out.println("  user: " + user.mobile + " (uid " + user.uid + "), password test1234");
		int[] types = { 4015, 4017 };
		for (int i = 0; i < types.length; i++) {
			Device device = cloud.addDevice(types[i]);
			cloud.addFirmware(types[i], "1.0.1", "Stand-in firmware 1.0.1");
			cloud.addSkin(100 + types[i], types[i], "Basic panel " + types[i], "1.0");
			StandinDevice standin = new StandinDevice(cloud.xmppHost(), device.jid(), device.devicetype, device.deviceid, device.password);
			standin.start();
			try {
				standin.startLan();
			} catch (IOException e) {
				System.out.println("  (LAN side not started: " + e + ")");
			}
			standins.add(standin);
			cloud.grant(user.uid, device.uid, 1);
			System.out.println("  device " + (i + 1) + ": " + device.jid() + " type " + device.devicetype + ", online, owned by the user");
			System.out.println("    QR text: " + device.qrText());
		}
		System.out.println("Commands: alarm N text | set N key value | app CODE NAME [description] | quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+", 4);
			try {
				if ("quit".equals(words[0])) {
					break;
				} else if ("alarm".equals(words[0]) && words.length >= 3) {
					standins.get(Integer.parseInt(words[1]) - 1).sendAlarm(line.trim().split("\\s+", 3)[2]);
				} else if ("set".equals(words[0]) && words.length == 4) {
					standins.get(Integer.parseInt(words[1]) - 1).changeParameter(words[2], words[3]);
				} else if ("app".equals(words[0]) && words.length >= 3) {
					cloud.addAppVersion(APP_PACKAGE, Integer.parseInt(words[1]), words[2], words.length > 3 ? words[3] : "Version " + words[2]);
					System.out.println("  published " + APP_PACKAGE + " " + words[2] + " (version code " + words[1] + ")");
				} else if (words[0].length() > 0) {
					System.out.println("?");
				}
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
		for (StandinDevice standin : standins) {
			standin.stop();
		}
		cloud.stop();
	}
}
