package net.alnetro.qinyuan.activity;

/**
 * Clears whatever pattern is drawn on the pattern view.
 */
final class ClearPatternRunnable implements Runnable {
    final UnlockGesturePasswordActivity activity;

    ClearPatternRunnable(UnlockGesturePasswordActivity unlockGesturePasswordActivity) {
        this.activity = unlockGesturePasswordActivity;
    }

    @Override
    public final void run() {
        this.activity.patternView.clearPattern();
    }
}
