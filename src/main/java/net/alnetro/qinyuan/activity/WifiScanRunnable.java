/*
 * Rebuilds the activity's device list from the Wi-Fi helper's last scan. Each SSID is kept once,
 * and only if SettingsStore maps that name to a device type. It then refreshes the adapter, shows
 * the empty view when nothing matched, and hides the loading state.
 */
package net.alnetro.qinyuan.activity;

import android.net.wifi.ScanResult;
import android.view.View;

import net.alnetro.qinyuan.settings.SettingsStore;

/**
 * Lists the hotspots of the last Wi-Fi scan whose names belong to a known device type.
 */
final class WifiScanRunnable implements Runnable {
    final OnboardingSelectDeviceActivity activity;

    WifiScanRunnable(OnboardingSelectDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Cleared first so each run shows only the latest scan, not a mix with earlier ones.
        activity.devices.clear();
        for (ScanResult result : activity.wifiHelper.getWifiList()) {
            // The contains check drops repeats, so two scan results broadcasting the same SSID
            // give one row.
            if (SettingsStore.getInstance().getDeviceTypeFromName(result.SSID) != null
                    && !activity.devices.contains(result.SSID)) {
                activity.devices.add(result.SSID);
            }
        }
        activity.deviceAdapter.notifyDataSetChanged();
        activity.noDeviceView.setVisibility(activity.devices.isEmpty() ? View.VISIBLE : View.GONE);
        activity.hideLoading();
    }
}
