package net.alnetro.qinyuan.activity;

import android.widget.TextView;

/**
 * Puts the check icon before a progress line of OnboardingDirectActivity.
 */
final class DirectTextDrawablesRunnable implements Runnable {
    final OnboardingDirectActivity activity;
    private final TextView textView;

    DirectTextDrawablesRunnable(OnboardingDirectActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void run() {
        textView.setCompoundDrawables(activity.checkIcon, null, null, null);
    }
}
