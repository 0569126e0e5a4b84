/*
 * Roster entry keyed by LID: equality and hashing use only LID. The auth helpers compare the raw
 * auth value with RosterPacket.Auth values, and the category helpers derive the transport from
 * devicetype ranges.
 */
package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;
import java.util.HashSet;

import org.jivesoftware.smack.packet.RosterPacket;

/**
 * A roster entry (device or user) as the SDK hands it to the app.
 */
public class RosterItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum DeviceCategory {
		BLE, WIFI, HTTP
	}

	public String LID;
	/**
	 * A set, so adding the same group name twice keeps one copy.
	 */
	public HashSet<String> groupNames = new HashSet<String>();
	public String name;
	public String avatarUrl;
	public String itemType;
	public String itemStatus;
	public String presenceType;
	public String presenceStatus;
	public int devicetype;
	/** 1 owner, 2 read/write, 3 read only, 0 none */
	public int auth;

	public RosterItem(String LID) {
		this.LID = LID;
	}

	/** Types 1001-2000 are HTTP devices, 2001-3000 BLE devices, others Wi-Fi (XMPP) devices. */
	public static DeviceCategory getDeviceCategoryFromType(int devicetype) {
		// Lower bounds are exclusive and upper bounds inclusive: 1000 is WIFI, 1001 and 2000 are
		// HTTP, 3000 is BLE, and 3001 or a negative type is WIFI.
		if (devicetype > 1000 && devicetype <= 2000) {
			return DeviceCategory.HTTP;
		}
		if (devicetype > 2000 && devicetype <= 3000) {
			return DeviceCategory.BLE;
		}
		return DeviceCategory.WIFI;
	}

	public void addGroupName(String groupName) {
		groupNames.add(groupName);
	}

	public RosterPacket.Auth getAuth() {
		return RosterPacket.Auth.fromInt(auth);
	}

	public boolean isAuthOwner() {
		return auth == RosterPacket.Auth.owner.getValue();
	}

	public boolean isAuthEdit() {
		return auth == RosterPacket.Auth.write.getValue();
	}

	public boolean isAuthRead() {
		return auth == RosterPacket.Auth.read.getValue();
	}

	public DeviceCategory getDeviceCategory() {
		return getDeviceCategoryFromType(devicetype);
	}

	public boolean isHTTPDevice() {
		return getDeviceCategory() == DeviceCategory.HTTP;
	}

	public boolean isBLEDevice() {
		return getDeviceCategory() == DeviceCategory.BLE;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only when this item's LID is non-null and equals the other's LID; other fields are
		// ignored.
		return o instanceof RosterItem && LID != null && LID.equals(((RosterItem) o).LID);
	}

	@Override
	public int hashCode() {
		return LID == null ? 0 : LID.hashCode();
	}
}
