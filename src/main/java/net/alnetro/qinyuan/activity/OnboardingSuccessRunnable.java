/*
 * Ends a successful activation: it logs the LID from the device's QR info, hides the loading
 * indicator and closes the activity with its animation. The info is kept only for that log line.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

/**
 * The device joined the Wi-Fi and is being added: closes the page.
 */
final class OnboardingSuccessRunnable implements Runnable {
    final OnboardingActivity activity;
    private final DeviceQrInfo info;

    OnboardingSuccessRunnable(OnboardingActivity activity, DeviceQrInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void run() {
        OnboardingActivity.log.i("device activated: " + info.LID);
        activity.hideLoading();
        activity.finishWithAnimation();
    }
}
