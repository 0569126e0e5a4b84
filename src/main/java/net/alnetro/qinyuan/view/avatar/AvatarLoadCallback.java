package net.alnetro.qinyuan.view.avatar;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.alnetro.qinyuan.bean.RosterItemDB;

/**
 * A failed load falls back to the device-type icon for the same item and view.
 */
final class AvatarLoadCallback extends SimpleImageLoadingListener {
	private final ImageView view;
	private final RosterItemDB item;
	final AvatarLoader loader;

	AvatarLoadCallback(AvatarLoader loader, RosterItemDB item, ImageView view) {
		this.loader = loader;
		this.item = item;
		this.view = view;
	}

	@Override
	public final void onLoadingFailed(String imageUri, View v, FailReason failReason) {
		loader.showDeviceIcon(item, view);
	}
}
