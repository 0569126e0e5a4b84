/*
 * Used during direct onboarding to reveal the hint about reconnecting to the original Wi-Fi,
 * together with the second next button. It only makes these views visible and never hides them.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * The phone joined another network than its own Wi-Fi: asks the user to go back to it.
 */
final class ShowConnectWifiHintRunnable implements Runnable {
    final OnboardingDirectActivity activity;

    ShowConnectWifiHintRunnable(OnboardingDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.activateFailedToOriWifiText.setVisibility(View.VISIBLE);
        activity.nextBtn2.setVisibility(View.VISIBLE);
    }
}
