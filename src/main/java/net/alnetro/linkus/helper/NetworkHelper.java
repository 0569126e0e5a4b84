package net.alnetro.linkus.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

/**
 * Network state and the system settings screens. The network type is ConnectivityManager's, so
 * 1 is Wi-Fi; -1 means no active network.
 */
public final class NetworkHelper {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? -1 : info.getType();
	}

	public static int getVersionCode(Context context, String packageName) {
		return AppUtils.getVersionCode(context, packageName);
	}

	public static String getAppName(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static void startSettings(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openWifiSettings(Context context) {
		startSettings(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	/** Opens the system wireless and network settings. */
	public static void showNetworkHelp(Context context) {
		startSettings(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/** Opens this app's details page, where its permissions are granted. */
	public static void openAppSettings(Context context) {
		startSettings(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null)));
	}
}
