/*
 * One forwarding method: opening network settings here starts the system wireless settings screen
 * through NetworkHelper.
 */
package net.alnetro.linkus.helper;

import android.content.Context;

/** The network settings screen under the name some callers use; see NetworkHelper. */
public final class SystemHelper {

	public static void openNetworkSettings(Context context) {
		NetworkHelper.showNetworkHelp(context);
	}
}
