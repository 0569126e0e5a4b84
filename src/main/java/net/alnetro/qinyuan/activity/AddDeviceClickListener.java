/*
 * Routes taps in the add-device wizard. The two explain views open dialogs, while the two choice
 * views decide how the wizard's deviceInfo is added and then close the wizard. The unconnected
 * choice first needs Wi-Fi, then either adds a device already found locally or starts onboarding
 * for it.
 */
package net.alnetro.qinyuan.activity;

import android.net.ConnectivityManager;
import android.view.View;

import net.alnetro.linkus.helper.NetworkHelper;
import net.alnetro.linkus.helper.NetworkUtils;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;

final class AddDeviceClickListener implements View.OnClickListener {
	final AddDeviceWizardActivity activity;

	AddDeviceClickListener(AddDeviceWizardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.device_unconnected_net_explain: // 设备未接入网络相关信息
			activity.showNoNetworkDialog();
			return;
		case R.id.device_unconnected_net: // 设备未接入网络
			// Proceeds only when Wi-Fi is connected and getNetworkType returns TYPE_WIFI. Otherwise the
			// user is sent to Wi-Fi settings and the wizard stays open.
			if (!NetworkUtils.isWifiConnected(activity.getApplicationContext()) || NetworkUtils.getNetworkType(activity.getApplicationContext()) != ConnectivityManager.TYPE_WIFI) {
				activity.showToastResource(R.string.ensure_mobile_phone_connect_wifi);
				NetworkHelper.openWifiSettings(activity.getApplicationContext());
				return;
			}
			// A device that the device manager reports as local is added directly with a toast;
			// any other goes through onboarding, and the wizard finishes either way.
			if (ManagerFactory.getDeviceManager().isLocalDevice(activity.deviceInfo.LID)) {
				activity.showToastResource(R.string.device_in_local);
				activity.addDevice(activity.deviceInfo, false);
			} else activity.startOnboarding(activity.deviceInfo);
			activity.finish();
			return;
		case R.id.device_connected_net_explain: // 设备已接入网络相关信息
			activity.showNetworkConnectedDialog();
			return;
		case R.id.device_connected_net: // 设备已接入网络
			// A device already on the network skips the Wi-Fi check and onboarding.
			activity.addDevice(activity.deviceInfo, false);
			activity.finish();
			return;
		default:
			return;
		}
	}
}
