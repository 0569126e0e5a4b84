/*
 * Reads the active network from ConnectivityManager and opens network settings screens. Every
 * state query goes through getActiveNetwork, which yields null when the service or an active
 * network is missing, and each query treats null as not connected. Settings screens start in a new
 * task so that a context that is not an activity can open them.
 */
package net.alnetro.linkus.helper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state and the Wi-Fi and wireless settings screens. The network type is
 * ConnectivityManager's, so 1 is Wi-Fi; -1 means no active network.
 */
public final class NetworkHelper {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is handled like having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Wi-Fi counts only when the active network is both connected and of type Wi-Fi; a
		// connected mobile network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? -1 : info.getType();
	}

	public static int getVersionCode(Context context, String packageName) {
		// Forwards to AppUtils.getVersionCode, so a package that is not installed gives 0.
		return AppUtils.getVersionCode(context, packageName);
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
}
