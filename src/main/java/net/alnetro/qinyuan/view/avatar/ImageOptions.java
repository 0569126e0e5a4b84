package net.alnetro.qinyuan.view.avatar;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;

import net.alnetro.qinyuan.R;

public final class ImageOptions {
	/**
	 * Both builders use EXACTLY scaling and RGB_565 at two bytes per pixel. A 100x100 bitmap takes
	 * 20,000 bytes instead of 40,000 with ARGB_8888.
	 */
	public static d_2 deviceIconOptions() {
		return new e_2().a(R.drawable.btn_default_normal).b(R.drawable.btn_default_normal).c(R.drawable.btn_default_normal)
				.a().b().c().a(ImageScaleType.EXACTLY).a(Bitmap.Config.RGB_565).c().a(true).d();
	}

	/**
	 * Differs from deviceIconOptions in the final flag (false) and in setting the placeholder
	 * through two setters instead of three.
	 */
	public static d_2 avatarOptions() {
		return new e_2().b(R.drawable.btn_default_normal).c(R.drawable.btn_default_normal).a().b().c().a(ImageScaleType.EXACTLY).a(Bitmap.Config.RGB_565).c().a(false).d();
	}
}
