/*
 * Holds a device's details and builds them from the JSON of an onboarding reply.
 */
package net.alnetro.linkus.sdk.onboarding;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What a device QR code (type|LID|deviceid|password|extension) or an onboarding reply tells about a
 * device. The onboarding reply is JSON with the keys jid, devicetype, deviceid, password, extension, mac.
 */
public class DeviceQrInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String LID;
	public int devicetype;
	public String deviceid;
	public String password;
	public String extension;
	public String mac;

	/** null when the text is no JSON object with a jid. */
	public static DeviceQrInfo parseWithJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			DeviceQrInfo info = new DeviceQrInfo();
			// getString throws when jid is missing, and the catch turns that into a null result.
			info.LID = object.getString("jid");
			// A missing devicetype reads as 0, and the other optional keys stay null when they are
			// absent.
			info.devicetype = object.optInt("devicetype");
			info.deviceid = object.optString("deviceid", null);
			info.password = object.optString("password", null);
			info.extension = object.optString("extension", null);
			info.mac = object.optString("mac", null);
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
