package net.alnetro.qinyuan.settings;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import net.alnetro.linkus.helper.PreferenceUtil;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.bean.User;

/**
 * The app's saved settings, kept in the package's private preferences through PreferenceUtil:
 * the login user and the users seen on this phone, gesture lock state, autolock delay, the
 * pending app update, device types, the user's roster groups, home Wi-Fi passwords and the
 * firmware version a device is being updated to.
 */
public final class SettingsStore {

	private static LinkusLogger logger = LinkusLogger.getLogger(SettingsStore.class.getSimpleName());
	private static SettingsStore instance;

	/** Minutes before the gesture lock is asked again after the screen goes off. */
	private static final int DEFAULT_AUTOLOCK_DELAY = 5;
	private static final String LOGINED_USERS = "logined_users";
	private static final String AUTOLOCK_DELAY = "autolock_delay";
	private static final String FAILED_PATTERN_ATTEMPTS = "failed_pattern_attempts";
	private static final String SHOW_GESTURE_PATH = "show_gesture_path";
	private static final String DEVICE_TYPES = "device_types";
	private static final String ROSTER_GROUPS = "roster_groups_";
	private static final String HOME_WIFI_PASSWORD = "home_wifi_password_";
	private static final String SOFTWARE_UPDATE_VERSION = "software_update_version_";

	private final CopyOnWriteArrayList<SuccessListener<User>> userListeners = new CopyOnWriteArrayList<SuccessListener<User>>();
	private SuccessListener<HashSet<String>> rosterGroupListener;
	private ArrayList<DeviceType> deviceTypes;

	public static synchronized SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	private static Context context() {
		return LinkusApplication.getInstance();
	}

	public User getUser() {
		return PreferenceUtil.getObject(context(), User.class);
	}

	/**
	 * Saves the user, makes it LinkusApplication's current user and tells the user listeners.
	 */
	public void setLoginUser(User user) {
		PreferenceUtil.putObject(context(), user);
		LinkusApplication.setCurrentUser(user);
		for (SuccessListener<User> listener : userListeners) {
			listener.onSuccess(user);
		}
	}

	public void addUserListener(SuccessListener<User> listener) {
		if (listener != null && !userListeners.contains(listener))
			userListeners.add(listener);
	}

	public void removeUserListener(SuccessListener<User> listener) {
		userListeners.remove(listener);
	}

	/** Users that have logged in on this phone, never null. */
	public ArrayList<User> getLoginedUsers() {
		Type type = new TypeToken<ArrayList<User>>() {}.getType();
		ArrayList<User> users = PreferenceUtil.getList(context(), LOGINED_USERS, type);
		return users == null ? new ArrayList<User>() : users;
	}

	/** Adds the user, replacing an entry with the same uid. */
	public synchronized void addLoginedUser(User user) {
		ArrayList<User> users = getLoginedUsers();
		users.remove(user);
		users.add(user);
		PreferenceUtil.putList(context(), LOGINED_USERS, users, new TypeToken<ArrayList<User>>() {}.getType());
	}

	public int getAutolockDelay() {
		int delay = PreferenceUtil.getInt(context(), AUTOLOCK_DELAY);
		return delay > 0 ? delay : DEFAULT_AUTOLOCK_DELAY;
	}

	public void setAutolockDelay(int minutes) {
		PreferenceUtil.putInt(context(), AUTOLOCK_DELAY, minutes);
	}

	public int getFailedPatternAttempts() {
		return PreferenceUtil.getInt(context(), FAILED_PATTERN_ATTEMPTS);
	}

	public void setFailedPatternAttempts(int attempts) {
		PreferenceUtil.putInt(context(), FAILED_PATTERN_ATTEMPTS, attempts);
	}

	/** In stealth mode the drawn gesture path is not shown; off by default. */
	public boolean isInStealthMode() {
		return !PreferenceUtil.getBoolean(context(), SHOW_GESTURE_PATH);
	}

	public void setInStealthMode(boolean stealth) {
		PreferenceUtil.putBoolean(context(), SHOW_GESTURE_PATH, !stealth);
	}

	public ApkVersionInfo getApkVersionInfo() {
		return PreferenceUtil.getObject(context(), ApkVersionInfo.class);
	}

	public void saveApkVersionInfo(ApkVersionInfo info) {
		PreferenceUtil.putObject(context(), info);
	}

	public void clearApkVersionInfo() {
		PreferenceUtil.remove(context(), ApkVersionInfo.class.getSimpleName());
	}

	/** The device types from the server, or null before the first sync. */
	public synchronized ArrayList<DeviceType> getDeviceTypes() {
		if (deviceTypes == null) {
			deviceTypes = PreferenceUtil.getList(context(), DEVICE_TYPES, new TypeToken<ArrayList<DeviceType>>() {}.getType());
		}
		return deviceTypes;
	}

	public synchronized void setDeviceTypes(ArrayList<DeviceType> types) {
		deviceTypes = types;
		PreferenceUtil.putList(context(), DEVICE_TYPES, types, new TypeToken<ArrayList<DeviceType>>() {}.getType());
	}

	/** The stored type with this number, or null. */
	public DeviceType getDeviceType(int type) {
		ArrayList<DeviceType> types = getDeviceTypes();
		if (types != null) {
			for (DeviceType deviceType : types) {
				if (deviceType.device_type == type)
					return deviceType;
			}
		}
		return null;
	}

	/** The type of a device hotspot named like "x_4015...", or null. */
	public DeviceType getDeviceTypeFromName(String ssid) {
		return getDeviceType(DeviceType.parseDevicetypeFromSsid(ssid));
	}

	/**
	 * The current user's roster groups. Before any are stored, they are loaded from the server in
	 * the background and then handed to the group listener.
	 */
	public HashSet<String> getRosterGroups() {
		HashSet<String> groups = readRosterGroups();
		if (groups == null) {
			TaskEngine.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					try {
						saveRosterGroups(ManagerFactory.getRosterManager().listGroupItem());
					} catch (LinkusException e) {
						logger.e(e);
					}
				}
			});
		}
		return groups;
	}

	private HashSet<String> readRosterGroups() {
		ArrayList<String> list = PreferenceUtil.getList(context(), rosterGroupsKey(), new TypeToken<ArrayList<String>>() {}.getType());
		return list == null ? null : new HashSet<String>(list);
	}

	/** Saves the current user's groups and hands them to the group listener. */
	public void saveRosterGroups(HashSet<String> groups) {
		if (groups == null)
			return;
		PreferenceUtil.putList(context(), rosterGroupsKey(), new ArrayList<String>(groups), new TypeToken<ArrayList<String>>() {}.getType());
		SuccessListener<HashSet<String>> listener = rosterGroupListener;
		if (listener != null)
			listener.onSuccess(groups);
	}

	public void setRosterGroupListener(SuccessListener<HashSet<String>> listener) {
		rosterGroupListener = listener;
	}

	private static String rosterGroupsKey() {
		User user = LinkusApplication.getCurrentUser();
		return ROSTER_GROUPS + (user == null ? "" : user.uid);
	}

	public String getHomeWiFiPassword(String ssid) {
		return PreferenceUtil.getString(context(), HOME_WIFI_PASSWORD + ssid);
	}

	public void saveHomeWiFiPassword(String ssid, String password) {
		PreferenceUtil.putString(context(), HOME_WIFI_PASSWORD + ssid, password);
	}

	/** The firmware version being downloaded for the device, or "". */
	public String getSoftwareUpdateVersion(String lid) {
		return PreferenceUtil.getString(context(), SOFTWARE_UPDATE_VERSION + lid);
	}

	public void setSoftwareUpdateVersion(String lid, String version) {
		PreferenceUtil.putString(context(), SOFTWARE_UPDATE_VERSION + lid, version);
	}
}
