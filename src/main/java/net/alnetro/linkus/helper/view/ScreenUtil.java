/*
 * Reads the width from the DisplayMetrics of the context's resources.
 */
package net.alnetro.linkus.helper.view;

import android.content.Context;

public final class ScreenUtil {

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
