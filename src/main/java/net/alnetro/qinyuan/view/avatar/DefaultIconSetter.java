package net.alnetro.qinyuan.view.avatar;

import android.widget.ImageView;

import net.alnetro.qinyuan.R;

/**
 * Posted by AvatarLoader when no device type with an icon matches; puts the fixed default drawable
 * on the captured view.
 */
final class DefaultIconSetter implements Runnable {
	private final ImageView view;
	final AvatarLoader loader;

	DefaultIconSetter(AvatarLoader loader, ImageView view) {
		this.loader = loader;
		this.view = view;
	}

	public final void run() {
		view.setImageResource(R.drawable.btn_default_normal);
	}
}
