/*
 * Hides the return-to-Wi-Fi text and the second next button together; GONE also frees their layout
 * space.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * The phone is back on its own Wi-Fi: hides the hint to go back to it.
 */
final class HideDirectViewsRunnable implements Runnable {
    final OnboardingDirectActivity activity;

    HideDirectViewsRunnable(OnboardingDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.activateFailedToOriWifiText.setVisibility(View.GONE);
        activity.nextBtn2.setVisibility(View.GONE);
    }
}
