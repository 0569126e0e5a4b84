/*
 * Pure forwarding to NetworkHelper with no state or logic of its own; each method returns exactly
 * what the NetworkHelper method of the same name returns.
 */
package net.alnetro.linkus.helper;

import android.content.Context;

/** Network state under the names some callers use; see NetworkHelper. */
public final class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkHelper.isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		return NetworkHelper.isWifiConnected(context);
	}

	public static int getNetworkType(Context context) {
		return NetworkHelper.getNetworkType(context);
	}
}
