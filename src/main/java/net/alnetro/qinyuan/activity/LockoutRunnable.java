/*
 * Starts a lockout on UnlockGesturePasswordActivity: clears and disables the pattern view, then
 * starts a LockoutCountDownTimer and keeps it in the activity's lockTimer.
 */
package net.alnetro.qinyuan.activity;

final class LockoutRunnable implements Runnable {
    final UnlockGesturePasswordActivity activity;

    LockoutRunnable(UnlockGesturePasswordActivity unlockGesturePasswordActivity) {
        this.activity = unlockGesturePasswordActivity;
    }

    @Override
    public final void run() {
        this.activity.patternView.clearPattern();
        this.activity.patternView.setEnabled(false);
        this.activity.lockTimer = new LockoutCountDownTimer(this).start();
    }
}
