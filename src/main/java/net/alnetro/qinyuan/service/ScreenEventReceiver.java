/*
 * Forwards screen broadcasts to the service. Screen-off schedules the auto-lock only while a user
 * is logged in, and user-present, sent after the device is unlocked, calls onUserPresent.
 * Screen-on triggers nothing.
 */
package net.alnetro.qinyuan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.alnetro.qinyuan.LinkusApplication;

final class ScreenEventReceiver extends BroadcastReceiver {

	final CoreService service;

	ScreenEventReceiver(CoreService service) {
		super();
		this.service = service;
	}

	final String reasonKey = "reason";
	final String globalActionsKey = "globalactions";
	final String recentAppsKey = "recentapps";
	final String homeKeyName = "homekey";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {

		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			if (LinkusApplication.isLoggedIn()) {
				service.scheduleAutolock();
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			// This call is not gated on login, so onUserPresent runs on every unlock.
			service.onUserPresent();
		}
	}
}
