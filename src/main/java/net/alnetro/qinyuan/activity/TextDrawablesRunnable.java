package net.alnetro.qinyuan.activity;

import android.widget.TextView;

/**
 * Puts the check icon before a progress line of OnboardingActivity.
 */
final class TextDrawablesRunnable implements Runnable {
    final OnboardingActivity activity;
    private final TextView textView;

    TextDrawablesRunnable(OnboardingActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void run() {
        textView.setCompoundDrawables(activity.checkIcon, null, null, null);
    }
}
