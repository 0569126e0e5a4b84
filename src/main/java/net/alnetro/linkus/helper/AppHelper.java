package net.alnetro.linkus.helper;

import android.content.Context;

/** Settings screens and the app name under the names some callers use; see NetworkHelper. */
public final class AppHelper {

	public static void openAppSettings(Context context) {
		NetworkHelper.openAppSettings(context);
	}

	public static void openWifiSettings(Context context) {
		NetworkHelper.openWifiSettings(context);
	}

	public static String getAppName(Context context, String packageName) {
		return NetworkHelper.getAppName(context, packageName);
	}
}
