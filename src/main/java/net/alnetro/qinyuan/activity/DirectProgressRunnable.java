/*
 * Stops the loading icon and reveals the failure text; nothing else is reset, so the text stays
 * visible until something else hides it.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Direct configuration stopped without a device: shows the failure.
 */
final class DirectProgressRunnable implements Runnable {
    final OnboardingDirectActivity activity;

    DirectProgressRunnable(OnboardingDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hideLoadingIcon();
        activity.activateDirectFailedText.setVisibility(View.VISIBLE);
    }
}
