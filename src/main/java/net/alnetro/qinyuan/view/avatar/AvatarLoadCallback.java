package net.alnetro.qinyuan.view.avatar;

import android.widget.ImageView;

import net.alnetro.qinyuan.bean.RosterItemDB;

/**
 * a() falls back to the device-type icon for the same item and view.
 */
final class AvatarLoadCallback extends com.nostra13.universalimageloader.core.d.c {
	private final ImageView view;
	private final RosterItemDB item;
	final AvatarLoader loader;

	AvatarLoadCallback(AvatarLoader loader, RosterItemDB item, ImageView view) {
		this.loader = loader;
		this.item = item;
		this.view = view;
	}

	@Override
	public final void a() {
		loader.showDeviceIcon(item, view);
	}
}
