/*
 * Starts system settings screens from any context and looks up an installed app's display label.
 * The Wi-Fi call only forwards to NetworkHelper, so both names open the same screen.
 */
package net.alnetro.linkus.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/** The app's settings page and name; the Wi-Fi settings screen under the name some callers use. */
public final class AppHelper {

	/** Opens this app's details page, where its permissions are granted. */
	public static void openAppSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		// NEW_TASK lets the call work from a context that is not an activity, such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openWifiSettings(Context context) {
		NetworkHelper.openWifiSettings(context);
	}

	public static String getAppName(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed gives an empty label rather than null.
			return "";
		}
	}
}
