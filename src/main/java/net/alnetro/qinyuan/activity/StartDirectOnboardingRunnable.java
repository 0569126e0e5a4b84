/*
 * Starts direct onboarding with the activity's stored Wi-Fi name, password, BSSID, IP, device
 * hotspot name and timeout. It checks activating and isFinishing first. So a run that comes after
 * activating was cleared, or after the page began finishing, starts nothing.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.manager.ManagerFactory;

/**
 * Starts direct configuration with the device whose hotspot the phone joined.
 */
final class StartDirectOnboardingRunnable implements Runnable {
    final OnboardingDirectActivity activity;

    StartDirectOnboardingRunnable(OnboardingDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.activating && !activity.isFinishing()) {
            ManagerFactory.getOnboardingManager().startDirectOnBoarding(activity, activity.ssid, activity.password,
                    activity.bssid, activity.ip, activity.deviceSsid, activity.timeoutMs);
        }
    }
}
