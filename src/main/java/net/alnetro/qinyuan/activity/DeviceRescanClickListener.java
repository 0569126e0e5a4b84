/*
 * Restarts the hotspot search only when the activity reports a Wi-Fi connection; otherwise the
 * click does nothing.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Scans for device hotspots again.
 */
final class DeviceRescanClickListener implements View.OnClickListener {
    final OnboardingSelectDeviceActivity activity;

    DeviceRescanClickListener(OnboardingSelectDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.checkWifiConnected()) {
            // The no-device view is hidden before the new search begins.
            activity.noDeviceView.setVisibility(View.GONE);
            activity.wifiHelper.startScan();
            activity.startSearch();
        }
    }
}
