/*
 * Clears the lock view's drawn pattern when run. GesturePatternListener cancels pending runs of it
 * on that view.
 */
package net.alnetro.qinyuan.activity;

final class ClearPatternRunnable implements Runnable {
    final CreateGesturePasswordActivity activity;

    ClearPatternRunnable(CreateGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.lockPatternView.clearPattern();
    }
}
