package net.alnetro.qinyuan.view.avatar;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.alnetro.qinyuan.bean.DeviceType;

/**
 * Posted by AvatarLoader for the matched device type; loads that type's device_icon into the
 * captured view with the avatar options, so an empty or failed icon shows the default drawable.
 */
final class DeviceIconLoader implements Runnable {
	private final ImageView view;
	private final DeviceType deviceType;
	final AvatarLoader loader;

	DeviceIconLoader(AvatarLoader loader, DeviceType deviceType, ImageView view) {
		this.loader = loader;
		this.deviceType = deviceType;
		this.view = view;
	}

	public final void run() {
		ImageLoader.getInstance().displayImage(deviceType.device_icon, view, ImageOptions.avatarOptions());
	}
}
