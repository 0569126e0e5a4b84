/*
 * When clicked, opens the system network settings using the application context of the activity
 * held by its OfflineStatusRunnable.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.linkus.helper.SystemHelper;

final class NetworkSettingsClickListener implements View.OnClickListener {

	final OfflineStatusRunnable parent;

	NetworkSettingsClickListener(OfflineStatusRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		SystemHelper.openNetworkSettings(parent.activity.getApplicationContext());
	}

}
