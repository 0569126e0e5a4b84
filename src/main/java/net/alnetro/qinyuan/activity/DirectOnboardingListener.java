/*
 * Relays SDK onboarding callbacks to OnboardingDirectActivity: a status change picks which text is
 * passed to showFailedText, and an onboarded device is handed to onDeviceFound.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.OnBoardingListener;

/**
 * Direct configuration progress: connectOriWifi means the device took the credentials (the hotspot
 * step is done), searchUnicastDevice that the phone is back on its Wi-Fi. The result goes to the
 * activity.
 */
final class DirectOnboardingListener implements OnBoardingListener {
    final OnboardingDirectActivity activity;

    DirectOnboardingListener(OnboardingDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatusChanged(OnboardingStatus status) {
        // Any other status changes nothing on screen.
        if (status == OnboardingStatus.connectOriWifi) {
            activity.showFailedText(activity.connectDeviceApText);
        } else if (status == OnboardingStatus.searchUnicastDevice) {
            activity.showFailedText(activity.connectOriWifiText);
        }
    }

    @Override
    public final void onDeviceOnboarded(DeviceQrInfo info) {
        // The device info is passed on unchanged; the activity decides what follows.
        activity.onDeviceFound(info);
    }
}
