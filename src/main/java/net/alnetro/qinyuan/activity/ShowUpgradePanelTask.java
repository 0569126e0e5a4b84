/*
 * Runnable that shows the upgrade icon and hides the progress layout on the version screen.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class ShowUpgradePanelTask implements Runnable {
	final DeviceVersionActivity activity;

	ShowUpgradePanelTask(DeviceVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.upgradeIcon.setVisibility(View.VISIBLE);
		activity.progressLayout.setVisibility(View.GONE);
	}
}
