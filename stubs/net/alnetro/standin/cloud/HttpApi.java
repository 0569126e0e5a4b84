package net.alnetro.standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQProvider;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValues;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HTTP API of the stand-in cloud (loopback only): POSTed JSON (or a body with query parameters for
 * uploads, multipart for feedback) in, JSON out. A refused request answers with an HTTP error status and
 * {"message": "..."}. GET /files/... serves uploaded avatars, firmware, skin zips and app packages. Feedback
 * forms are kept, and so is the bar code of a device addition.
 */
final class HttpApi implements HttpHandler {

	/** A refused request: HTTP status and message. */
	static final class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final Cloud cloud;
	private final HttpServer server;

	HttpApi(Cloud cloud, int port) throws IOException {
		this.cloud = cloud;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	int port() {
		return server.getAddress().getPort();
	}

	void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] answer;
		String type = "application/json; charset=utf-8";
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.startsWith("/files/")) {
				synchronized (cloud) {
					answer = cloud.files.get(path);
				}
				if (answer == null) {
					throw new Failure(404, "no such file");
				}
				type = "application/octet-stream";
			} else {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				answer = dispatch(path, body, query, contentType == null ? "" : contentType).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Failure e) {
			status = e.status;
			answer = ("{\"message\":" + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 400;
			answer = ("{\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private Cloud.User user(String account) throws Failure {
		Cloud.User user = cloud.findUser(account);
		if (user == null) {
			throw new Failure(404, "no such user");
		}
		return user;
	}

	private Cloud.Device device(String uid) throws Failure {
		Cloud.Device device = cloud.device(uid);
		if (device == null) {
			throw new Failure(404, "no such device");
		}
		return device;
	}

	private static String need(JSONObject json, String key) throws Failure {
		String value = json.optString(key, "");
		if (value.length() == 0) {
			throw new Failure(400, key + " missing");
		}
		return value;
	}

	private void checkSmsCode(String mobile, String code) throws Failure {
		if (code == null || !code.equals(cloud.lastSmsCode(mobile))) {
			throw new Failure(403, "wrong SMS code");
		}
		synchronized (cloud) {
			cloud.smsCodes.remove(mobile);
		}
	}

	private static void checkPasswords(JSONObject json, String key) throws Failure {
		if (!need(json, key).equals(json.optString("re_password"))) {
			throw new Failure(400, "the passwords differ");
		}
	}

	private String dispatch(String path, byte[] body, Map<String, String> query, String contentType) throws Exception {
		if (path.equals("/vcard/upload") || path.equals("/avatar_device/upload")) {
			return uploadAvatar(path, body, query);
		}
		if (path.equals("/feedback/add")) {
			if (!contentType.contains("boundary=")) {
				throw new Failure(415, "multipart/form-data expected");
			}
			Map<String, Object> form = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0]);
			synchronized (cloud) {
				cloud.feedbacks.add(form);
			}
			return "{}";
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		JSONObject json = text.length() == 0 ? new JSONObject() : new JSONObject(text);
		if (path.equals("/rt_data/fetch")) {
			return fetch(device(need(json, "dev_jid")), json.getJSONArray("path"));
		}
		synchronized (cloud) {
			return dispatchJson(path, json);
		}
	}

	private String dispatchJson(String path, JSONObject json) throws Exception {
		if (path.equals("/user/register_sms")) {
			String mobile = need(json, "mobile");
			if (cloud.findUser(mobile) != null) {
				throw new Failure(409, "the mobile number is registered");
			}
			cloud.sendSms(mobile);
			return "{}";
		} else if (path.equals("/user/register")) {
			String mobile = need(json, "mobile");
			checkPasswords(json, "password");
			checkSmsCode(mobile, json.optString("smscode"));
			if (cloud.findUser(mobile) != null || (json.optString("uid").length() > 0 && cloud.findUser(json.optString("uid")) != null)) {
				throw new Failure(409, "the account exists");
			}
			Cloud.User user = cloud.addUser(mobile, "", "");
			user.password = json.getString("password");
			user.email = json.optString("email", null);
			return "{}";
		} else if (path.equals("/user/resetpwd_sms")) {
			Cloud.User user = user(json.has("mobile") ? json.optString("mobile") : json.optString("uid"));
			cloud.sendSms(user.mobile);
			return "{}";
		} else if (path.equals("/user/reset_pwd")) {
			Cloud.User user = user(json.has("mobile") ? json.optString("mobile") : json.optString("uid"));
			checkPasswords(json, "password");
			checkSmsCode(user.mobile, json.optString("smscode"));
			user.password = json.getString("password");
			return "{}";
		} else if (path.equals("/user/modify_pwd")) {
			Cloud.User user = user(need(json, "jid"));
			checkPasswords(json, "new_password");
			if (!user.password.equals(json.optString("old_password"))) {
				throw new Failure(403, "wrong password");
			}
			user.password = json.getString("new_password");
			return "{}";
		} else if (path.equals("/vcard/get")) {
			Cloud.User user = user(need(json, "user_name"));
			return new JSONObject().put("avatar_url", user.avatar == null ? "" : user.avatar).put("mobile", user.mobile)
					.put("nick_name", StringUtils.encodeBase64UTF8(user.nickname)).toString();
		} else if (path.equals("/vcard/setNickName")) {
			user(need(json, "user_name")).nickname = StringUtils.decodeBase64UTF8(json.optString("nick_name"));
			return "{}";
		} else if (path.startsWith("/roster_group/")) {
			return group(path.substring("/roster_group/".length()), json, user(need(json, "user_name")));
		} else if (path.equals("/roster_auth/set")) {
			cloud.setAuth(user(need(json, "user_name")), device(need(json, "dev_username")), user(need(json, "auth_user_name")),
					json.getInt("auth"));
			return "{}";
		} else if (path.equals("/roster_auth/list")) {
			Cloud.User owner = user(need(json, "user_name"));
			Cloud.Device device = device(need(json, "dev_username"));
			if (!owner.uid.equals(device.owner)) {
				throw new Failure(403, "only the owner lists the rights");
			}
			JSONArray list = new JSONArray();
			for (Cloud.Access access : cloud.accessesOf(device.uid)) {
				list.put(new JSONObject().put("auth", access.auth).put("user_name", access.user)
						.put("mobile", cloud.users.get(access.user).mobile));
			}
			return list.toString();
		} else if (path.equals("/device_firmware/check_version")) {
			return checkFirmware(json.optString("device_type"), json.optString("version"));
		} else if (path.equals("/device/createQrcode")) {
			Cloud.User user = user(need(json, "user_name"));
			Cloud.Device device = device(need(json, "device_id"));
			if (cloud.auth(user.uid, device.uid) == 0) {
				throw new Failure(403, "no right on the device");
			}
			return new JSONObject().put("qrcode", device.qrText()).toString();
		} else if (path.equals("/wxOperate/createQrcode")) {
			JSONObject entry = json.getJSONArray("deviceList").getJSONObject(0);
			Cloud.Device device = device(entry.getString("device_id"));
			return "WX|" + device.uid + "|" + entry.optString("device_mac");
		} else if (path.equals("/device/get_device_type_lists")) {
			return new JSONArray(cloud.deviceTypes).toString();
		} else if (path.equals("/deviceAdditionInfo/add")) {
			device(need(json, "dev_jid")).barcode = json.optString("dev_barcode");
			return "{}";
		} else if (path.equals("/appversion/newestapp")) {
			JSONObject newest = null;
			for (JSONObject version : cloud.appVersions) {
				if (version.getString("package_name").equals(json.optString("package_name"))
						&& version.getInt("version_code") > (newest == null ? json.optInt("version_code") : newest.getInt("version_code"))) {
					newest = version;
				}
			}
			return newest == null ? "{}" : newest.toString();
		} else if (path.startsWith("/device_skin/")) {
			return skin(path.substring("/device_skin/".length()), json);
		}
		throw new Failure(404, "no such API: " + path);
	}

	private String group(String action, JSONObject json, Cloud.User user) throws Exception {
		if (action.equals("add")) {
			user.groups.add(need(json, "group_name"));
			return "{}";
		} else if (action.equals("del")) {
			cloud.renameGroup(user, need(json, "group_name"), null);
			return "{}";
		} else if (action.equals("modify")) {
			cloud.renameGroup(user, need(json, "old_group_name"), need(json, "new_group_name"));
			return "{}";
		} else if (action.equals("list")) {
			JSONArray list = new JSONArray();
			for (String group : user.groups) {
				list.put(new JSONObject().put("group_name", group));
			}
			return list.toString();
		}
		throw new Failure(404, "no such API");
	}

	/** "1.0.10" is after "1.0.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(p.trim()), Long.parseLong(q.trim()));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** The newest firmware of the type when it is newer than the version; its ftp_url is absolute. */
	private String checkFirmware(String devicetype, String version) throws Exception {
		JSONObject newest = null;
		for (JSONObject firmware : cloud.firmwares) {
			if (String.valueOf(firmware.getInt("device_type")).equals(devicetype)
					&& (newest == null || compareVersions(firmware.getString("version"), newest.getString("version")) > 0)) {
				newest = firmware;
			}
		}
		JSONArray list = new JSONArray();
		if (newest != null && compareVersions(newest.getString("version"), version == null ? "" : version) > 0) {
			JSONObject copy = new JSONObject(newest.toString());
			copy.put("ftp_url", cloud.httpBase() + newest.getString("ftp_url"));
			list.put(copy);
		}
		return list.toString();
	}

	private String fetch(Cloud.Device device, JSONArray paths) throws Exception {
		CwmprpcIQ iq = new CwmprpcIQ();
		iq.getParameterValues = new GetParameterValues();
		for (int i = 0; i < paths.length(); i++) {
			iq.getParameterValues.addParamter(paths.getString(i));
		}
		String reply = cloud.requestDevice(device, iq.getChildElementXML());
		Map<String, String> values = new CwmprpcIQProvider().parseIQ(reply).readGetParameterValuesResponseParameters();
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			list.put(new JSONObject().put("path", entry.getKey()).put("data", entry.getValue()));
		}
		return list.toString();
	}

	private String skin(String action, JSONObject json) throws Exception {
		JSONArray list = new JSONArray();
		if (action.equals("get_device_skin_list") || action.equals("get_installed_latest")) {
			JSONArray ids = json.optJSONArray("skin_id");
			Map<Long, JSONObject> latest = new LinkedHashMap<Long, JSONObject>();
			for (JSONObject skin : cloud.skins) {
				boolean wanted = action.equals("get_device_skin_list") && String.valueOf(skin.getInt("device_type")).equals(json.optString("device_type"));
				for (int i = 0; ids != null && i < ids.length(); i++) {
					wanted |= ids.optLong(i) == skin.getLong("skin_id");
				}
				JSONObject known = latest.get(skin.getLong("skin_id"));
				if (wanted && (known == null || compareVersions(skin.getString("skin_version"), known.getString("skin_version")) > 0)) {
					latest.put(skin.getLong("skin_id"), skin);
				}
			}
			for (JSONObject skin : latest.values()) {
				list.put(skin);
			}
			return list.toString();
		}
		JSONObject skin = null;
		for (JSONObject candidate : cloud.skins) {
			if (String.valueOf(candidate.getLong("skin_version_id")).equals(json.optString("skin_version_id"))) {
				skin = candidate;
			}
		}
		if (skin == null) {
			throw new Failure(404, "no such skin version");
		}
		if (action.equals("update_downloads")) {
			skin.put("downloads", skin.getInt("downloads") + 1);
			return "{}";
		} else if (action.equals("get_device_skin_detail")) {
			JSONObject detail = new JSONObject(skin.toString());
			detail.put("skin_id", String.valueOf(skin.getLong("skin_id")));
			detail.put("device_type", String.valueOf(skin.getInt("device_type")));
			return detail.toString();
		}
		throw new Failure(404, "no such API");
	}

	/** The parts of a multipart/form-data body: text parts as strings, file parts (with a filename) as bytes. */
	private static Map<String, Object> multipart(byte[] body, String boundary) throws Failure {
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String[] parts = text.split("--" + Pattern.quote(boundary.replace("\"", "")));
		for (String part : parts) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (end < 0 || !name.find() || name.start() > end) {
				continue;
			}
			byte[] data = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			form.put(name.group(1), part.substring(0, end).contains("filename=") ? data : new String(data, StandardCharsets.UTF_8));
		}
		if (form.isEmpty()) {
			throw new Failure(400, "no form parts");
		}
		return form;
	}

	private String uploadAvatar(String path, byte[] body, Map<String, String> query) throws Failure {
		if (body.length < 8 || body[1] != 'P' || body[2] != 'N' || body[3] != 'G') {
			throw new Failure(415, "the avatar must be a PNG image");
		}
		synchronized (cloud) {
			Cloud.User user = user(query.get("user_name"));
			String file = "/files/avatar/" + (path.equals("/vcard/upload") ? user.uid : query.get("device_id")) + "-" + cloud.next() + ".png";
			if (path.equals("/vcard/upload")) {
				user.avatar = file;
			} else {
				Cloud.Device device = device(query.get("device_id"));
				if (cloud.auth(user.uid, device.uid) == 0) {
					throw new Failure(403, "no right on the device");
				}
				cloud.setDeviceAvatar(device, file);
			}
			cloud.files.put(file, body);
			return "{\"avatar_url\":\"" + file + "\"}";
		}
	}
}
