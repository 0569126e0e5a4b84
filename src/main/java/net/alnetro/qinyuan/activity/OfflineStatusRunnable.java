/*
 * Shows or hides the activity's offline warning bar. The bar is hidden when the device is present,
 * is a local device, or is an HTTP device. Otherwise the bar is shown with the device-offline
 * text, and clicking it opens the network settings.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.qinyuan.R;

final class OfflineStatusRunnable implements Runnable {

	final DeviceDataActivity activity;

	OfflineStatusRunnable(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (PresenceManager.isAvailable(activity.rosterItem)
				|| ManagerFactory.getDeviceManager().isLocalDevice(
						activity.rosterItem.LID) ||
						activity.rosterItem.isHTTPDevice()) {
			activity.warnLayout.setVisibility(View.GONE);
		} else {
			activity.warnLayout.setVisibility(View.VISIBLE);
			activity.warnText.setText(R.string.device_offline);
			activity.warnLayout
					.setOnClickListener(new NetworkSettingsClickListener(this));
		}
	}
}
