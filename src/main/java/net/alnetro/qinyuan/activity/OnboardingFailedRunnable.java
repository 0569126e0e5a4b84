/*
 * Switches the onboarding page to its failed state: the loading indicator goes away, and the
 * failure text and the direct-configuration button become visible. It only changes views, so it
 * must run where the activity's views may be changed.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * The activation failed: shows the failure text and offers direct configuration.
 */
final class OnboardingFailedRunnable implements Runnable {
    final OnboardingActivity activity;

    OnboardingFailedRunnable(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hideLoading();
        activity.activateFailedText.setVisibility(View.VISIBLE);
        activity.directConfigBtn.setVisibility(View.VISIBLE);
    }
}
