/*
 * Displays a roster item's avatar in an ImageView, choosing by device type. Human entries
 * (devicetype 0) load avatarUrl, showing the user default image when the URL is empty or the load
 * fails. Device entries load avatarUrl with a failure callback, or go straight to a device-type
 * icon when the URL is empty. The icon lookup reads the device-type list from SettingsStore once
 * and keeps it in the singleton. The chosen icon work is posted to a Handler rather than run in
 * the caller.
 */
package net.alnetro.qinyuan.view.avatar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.settings.SettingsStore;

/**
 * 好友头像
 * 
 */
public class AvatarLoader {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile AvatarLoader instance = null;
	/**
	 * Filled on the first showDeviceIcon call; if the store returns null it stays null and is
	 * fetched again next time.
	 */
	private ArrayList<DeviceType> deviceTypes;
	/**
	 * A no-argument Handler binds to the looper of the thread that first calls getInstance, so
	 * posted icon work runs there.
	 */
	private Handler handler = new Handler();

	private AvatarLoader() {
	}

	public static AvatarLoader getInstance() {
		if (instance == null) {
			synchronized (AvatarLoader.class) {
				if (instance == null) {
					instance = new AvatarLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * Scans in list order, and the first type whose device_type equals item.devicetype and has a
	 * non-null icon wins. For example, with types 2 and 3 where 3 has an icon, an item of type 3
	 * loads that icon, while type 5 gets the default icon.
	 */
	final void showDeviceIcon(RosterItemDB item, ImageView imageView) {
		if (deviceTypes == null) {
			deviceTypes = SettingsStore.getInstance().getDeviceTypes();
		}
		if (deviceTypes != null) {
			for (DeviceType deviceType : deviceTypes) {
				if (deviceType.device_type == item.devicetype && deviceType.device_icon != null) {
					handler.post(new DeviceIconLoader(this, deviceType, imageView));
					return;
				}
			}
		}
		handler.post(new DefaultIconSetter(this, imageView));
	}

	/**
	 * For devices, the type icon is used when avatarUrl is empty, and also when the load of
	 * avatarUrl fails (AvatarLoadCallback).
	 */
	public final void displayAvatar(RosterItemDB item, ImageView imageView) {
		if (item.devicetype == 0) { // 人类
			String avatar = item.avatarUrl;
			DisplayImageOptions options = new Builder().showImageForEmptyUri(R.drawable.user_default_avatar).showImageOnFail(R.drawable.user_default_avatar).resetViewBeforeLoading().cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().considerExifParams(false).build();
			ImageLoader.getInstance().displayImage(avatar, imageView, options);
		} else { // 设备
			if (TextUtils.isEmpty(item.avatarUrl)) { // 无头像信息
				showDeviceIcon(item, imageView);
			} else { // 有头像信息
				ImageLoader.getInstance().displayImage(item.avatarUrl, imageView, ImageOptions.avatarOptions(), new AvatarLoadCallback(this, item, imageView));
			}
		}
	}
}
