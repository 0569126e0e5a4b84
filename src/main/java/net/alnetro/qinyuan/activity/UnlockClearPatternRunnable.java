/*
 * Clears the pattern on UnlockGesturePasswordActivity's pattern view. The view is read when the
 * runnable runs, so the activity's patternView field must be set by then.
 */
package net.alnetro.qinyuan.activity;

/**
 * Clears whatever pattern is drawn on the pattern view.
 */
final class UnlockClearPatternRunnable implements Runnable {
    final UnlockGesturePasswordActivity activity;

    UnlockClearPatternRunnable(UnlockGesturePasswordActivity unlockGesturePasswordActivity) {
        this.activity = unlockGesturePasswordActivity;
    }

    @Override
    public final void run() {
        this.activity.patternView.clearPattern();
    }
}
