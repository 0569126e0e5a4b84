/*
 * Runs on the success path with the onboarded device's info, which is used only for the log line.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

/**
 * The device joined the Wi-Fi and is being added: closes the page.
 */
final class DirectOnboardingSuccessRunnable implements Runnable {
    final OnboardingDirectActivity activity;
    private final DeviceQrInfo info;

    DirectOnboardingSuccessRunnable(OnboardingDirectActivity activity, DeviceQrInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void run() {
        // info must not be null, since its LID is read here.
        OnboardingDirectActivity.log.i("device activated: " + info.LID);
        activity.hideLoadingIcon();
        activity.finishWithAnimation();
    }
}
