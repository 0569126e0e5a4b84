/*
 * Runs when an activation starts. The progress icons are reset before the multicast progress
 * layout is shown, so no state from an earlier attempt is visible.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Shows the progress lines of a starting activation, all reset to the blue dot.
 */
final class ShowResultViewsRunnable implements Runnable {
    final OnboardingActivity activity;

    ShowResultViewsRunnable(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.resetProgressDrawables();
        activity.multicastProgressLayout.setVisibility(View.VISIBLE);
    }
}
