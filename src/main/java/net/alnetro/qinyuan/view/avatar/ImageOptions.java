package net.alnetro.qinyuan.view.avatar;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

import net.alnetro.qinyuan.R;

/**
 * Each call builds fresh DisplayImageOptions. Both sets cache in memory and on disk, scale
 * exactly, decode as RGB_565, reset the view before loading, and show the default drawable for
 * empty or failed URIs.
 */
public final class ImageOptions {
	public static DisplayImageOptions deviceIconOptions() {
		return new Builder().showImageOnLoading(R.drawable.btn_default_normal).showImageForEmptyUri(R.drawable.btn_default_normal).showImageOnFail(R.drawable.btn_default_normal)
				.resetViewBeforeLoading().cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().considerExifParams(true).build();
	}

	/**
	 * Differs from deviceIconOptions by having no loading placeholder and by ignoring EXIF
	 * orientation. It is used for device avatars and device-type icons.
	 */
	public static DisplayImageOptions avatarOptions() {
		return new Builder().showImageForEmptyUri(R.drawable.btn_default_normal).showImageOnFail(R.drawable.btn_default_normal).resetViewBeforeLoading().cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().considerExifParams(false).build();
	}
}
