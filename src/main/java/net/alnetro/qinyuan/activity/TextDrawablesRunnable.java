/*
 * Sets the check icon as the left compound drawable of one progress line. Both constructors read
 * checkIcon once at construction, so the activity's icon must be set before this runnable is
 * built.
 */
package net.alnetro.qinyuan.activity;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Puts the check icon before a progress line of OnboardingActivity or OnboardingDirectActivity.
 */
final class TextDrawablesRunnable implements Runnable {
    private final Drawable checkIcon;
    private final TextView textView;

    TextDrawablesRunnable(OnboardingActivity activity, TextView textView) {
        this.checkIcon = activity.checkIcon;
        this.textView = textView;
    }

    TextDrawablesRunnable(OnboardingDirectActivity activity, TextView textView) {
        this.checkIcon = activity.checkIcon;
        this.textView = textView;
    }

    @Override
    public final void run() {
        // setCompoundDrawables uses the drawable's existing bounds, so checkIcon needs its bounds
        // set beforehand or it draws nothing. The other three sides are cleared.
        textView.setCompoundDrawables(checkIcon, null, null, null);
    }
}
