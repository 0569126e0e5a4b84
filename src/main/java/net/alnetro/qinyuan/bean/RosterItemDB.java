/*
 * Roster entry as stored in the local database, extending the SDK RosterItem with a display name,
 * a pinyin sort key, a favorite flag, a skin id and water-device status strings. An entry is built
 * either from a network RosterItem, whose fields are copied before setDisplayName runs, or from a
 * bare LID for a locally added device, which then calls initForLocalDevice. Static helpers derive
 * the device type from a LID.
 */
package net.alnetro.qinyuan.bean;

import android.text.TextUtils;

import net.alnetro.linkus.helper.TextConverter;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.linkus.sdk.manager.RosterManager;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.settings.SettingsStore;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 用于本地数据库的保存<br>
 * 联网初始化对象：RosterManger.getRosterList()<br>
 * 车库初始化自定义的设备对象，例如宿主机<br>
 * 
 */
public class RosterItemDB extends RosterItem implements Comparable<RosterItemDB> {
	
	private static final long serialVersionUID = 7688382301035188423L;
	public long _id;
	/*------分割--控制显示-----------*/
	/** 显示的名称<br>
	 * 如果rosterItem的name为空，显示device type name<br>
	 * 如果device type name为空，显示LID */
	public String displayName;
	/** 用于排序和拼音索引标头 */
	public String compareSpell;
	/*------分割--控制排序-----------*/
	/** 是否置顶 */
	public boolean favorite;
	/*------分割--控制皮肤管理-----------*/
	/** 使用设备皮肤id */
	public long skinId;
	/**
	 * Status values start as empty strings rather than null and are carried over by copy.
	 */
	public String TreatedWaterTDS = "";
	public String Power = "";
	public String Refrigerate = "";
	public String OriginalWaterPailStatus = "";
	public String WasteWaterPailStatus = "";

	public RosterItemDB(RosterItem rosterItem) {
		super(rosterItem.LID);
		groupNames.addAll(rosterItem.groupNames);
		devicetype = rosterItem.devicetype;
		name = rosterItem.name;
		avatarUrl = rosterItem.avatarUrl;
		itemType = rosterItem.itemType;
		itemStatus = rosterItem.itemStatus;
		presenceType = rosterItem.presenceType;
		presenceStatus = rosterItem.presenceStatus;
		auth = rosterItem.auth;
		// Runs last because it reads the name and devicetype copied above.
		setDisplayName();
	}

	public RosterItemDB(String lid) {
		super(lid);
	}
	

	public static boolean isAppSupportDevice(int devicetype) {
		return isQinyuanDevice(devicetype);
	}

	public static boolean isQinyuanDevice(int devicetype) {
		// Exactly three type codes count as supported; isAppSupportDevice and the instance methods
		// all delegate here.
		return devicetype == 4015 
				|| devicetype == 4017 || devicetype == 4018;
	}

	public static int parseDevicetypeFromLid(String lid) {
		int devicetype = 0;
		if (TextUtils.isEmpty(lid))
			return devicetype;
		String uid = RosterManager.parseUID(lid);
		// Only a 15-character uid is parsed, taking characters 5 to 8: a uid whose sixth to ninth
		// characters are "0123" gives 123, while any other length or a non-numeric slice gives 0.
		if (!TextUtils.isEmpty(uid) && uid.length() == 15) {
			String type = uid.substring(5, 9);
			try {
				devicetype = Integer.valueOf(type);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return devicetype;
	}

	public void addGroupNames(String gns) {
		if (gns == null || gns.length() == 0)
			return;
		// Inverse of groupNamesToString: "a;b;" splits into a and b, because split drops the
		// trailing empty piece.
		String[] split = gns.split(";");
		if (split != null) {
			for (int i = 0; i < split.length; i++)
				groupNames.add(split[i]);
		}
	}

	@Override
	public int compareTo(RosterItemDB another) {
		// Relies on compareSpell having been set by setDisplayName, which never leaves it null or
		// empty; "#" sorts before the uppercase letters.
		return compareSpell.compareTo(another.compareSpell);
	}

	public RosterItemDB copy(RosterItemDB rosterItemDB) {
		_id = rosterItemDB._id;
		// Group names are added to the ones already held, and LID is not copied, so the receiver
		// keeps its own key; returns this for chaining.
		groupNames.addAll(rosterItemDB.groupNames);
		devicetype = rosterItemDB.devicetype;
		favorite = rosterItemDB.favorite;
		name = rosterItemDB.name;
		avatarUrl = rosterItemDB.avatarUrl;
		itemType = rosterItemDB.itemType;
		itemStatus = rosterItemDB.itemStatus;
		presenceType = rosterItemDB.presenceType;
		presenceStatus = rosterItemDB.presenceStatus;
		auth = rosterItemDB.auth;
		displayName = rosterItemDB.displayName;
		skinId = rosterItemDB.skinId;
		compareSpell = rosterItemDB.compareSpell;
		Power = rosterItemDB.Power;
		TreatedWaterTDS = rosterItemDB.TreatedWaterTDS;
		Refrigerate = rosterItemDB.Refrigerate;
		OriginalWaterPailStatus = rosterItemDB.OriginalWaterPailStatus;
		WasteWaterPailStatus = rosterItemDB.WasteWaterPailStatus;
		return this;
	}

	public String groupNamesToString() {
		StringBuilder builder = new StringBuilder();
		for (String gn : groupNames) {
			builder.append(gn).append(";");
		}
		return builder.toString();
	}

	public RosterItemDB initForLocalDevice() {
		setDisplayName();
		// skinId keeps its previous value when no default skin is stored for this type.
		SkinInfo skinInfo = DaoFactory.getSkinInfoDao().getDefaultSkin(devicetype);
		if (skinInfo != null)
			skinId = skinInfo.skin_id;
		auth = 2;
		return this;
	}

	public boolean isAppSupportDevice() {
		return isQinyuanDevice();
	}

	/**
	 * 根据lid判断所有用户和设备中是否存在
	 */
	public boolean isExist() {
		boolean result = false;
		if (LID == null || LID.length() == 0)
			return result;
		// The LID counts as present if it is in the user roster table or in the local device list.
		result = DaoFactory.getRosterDao().existsByUser(LID)
				|| ManagerFactory.getDeviceManager().isLocalDevice(LID);
		return result;
	}

	public boolean isOnline() {
		return PresenceManager.isAvailable(this);
	}

	/**
	 * 是否只存在本地设备列表（不存在于用户列表中）
	 */
	public boolean isOnlyLocalDevice() {
		boolean result = false;
		if (LID == null || LID.length() == 0)
			return result;
		// True only when the device manager knows the LID and the user roster table does not.
		result = !DaoFactory.getRosterDao().existsByUser(LID)
				&& ManagerFactory.getDeviceManager().isLocalDevice(LID);
		return result;
	}

	public boolean isQinyuanDevice() {
		return isQinyuanDevice(devicetype);
	}

	public void setDisplayName() {
		if (!TextUtils.isEmpty(name))
			displayName = name;
		else {
			// Debuggable builds skip the device type name, showing the raw LID for BLE devices and
			// the local part of the address before '@' otherwise.
			if (LinkusApplication.debuggable) {
				if (isBLEDevice())
					displayName = LID;
				else
					displayName = StringUtils.parseName(LID);
			} else {
				DeviceType deviceType = SettingsStore.getInstance().getDeviceType(devicetype);
				if (deviceType != null && !TextUtils.isEmpty(deviceType.device_type_name))
					displayName = deviceType.device_type_name;
				else {
					if (isBLEDevice())
						displayName = LID;
					else
						displayName = StringUtils.parseName(LID);
				}
			}
		}
		compareSpell = TextConverter.toUpperPinyin(displayName);
		// A name with no pinyin result falls back to "#", so sorting and the index header always
		// have a key.
		if (compareSpell == null || compareSpell.length() == 0)
			compareSpell = "#";
	}
}
