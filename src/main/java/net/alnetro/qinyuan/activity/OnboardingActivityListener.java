/*
 * Receives onboarding callbacks from the SDK and routes them to OnboardingActivity. Each status
 * change picks one of the activity's progress text lines and passes it to showFailedText. An
 * onboarded device's QR info is passed on unchanged to onDeviceFound.
 */
package net.alnetro.qinyuan.activity;

import android.widget.TextView;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.OnBoardingListener;

/**
 * Marks the progress line of each onboarding step reached and hands the result to the activity.
 */
final class OnboardingActivityListener implements OnBoardingListener {
    final OnboardingActivity activity;

    OnboardingActivityListener(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatusChanged(OnboardingStatus status) {
        TextView line;
        // Maps each of four statuses to its own line; any other status falls through to
        // searchDeviceText2. The case names are the SDK's enum constants, spelled as the SDK
        // spells them.
        switch (status) {
            case sendInfoByMuticast:
                line = activity.sendInfoText;
                break;
            case searchMuticastDevice:
                line = activity.searchDeviceText1;
                break;
            case cennectDeviceAP:
                line = activity.connectDeviceApText;
                break;
            case connectOriWifi:
                line = activity.connectOriWifiText;
                break;
            default:
                line = activity.searchDeviceText2;
                break;
        }
        activity.showFailedText(line);
    }

    @Override
    public final void onDeviceOnboarded(DeviceQrInfo info) {
        activity.onDeviceFound(info);
    }
}
