/*
 * Maps the tapped position straight into activity.devices, so the list rows must be in the same
 * order as that list.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Onboards the device whose hotspot was tapped.
 */
final class DeviceListItemClickListener implements AdapterView.OnItemClickListener {
    final OnboardingSelectDeviceActivity activity;

    DeviceListItemClickListener(OnboardingSelectDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openOnboarding(activity.devices.get(position));
    }
}
