/*
 * Counts down about 30 seconds after a gesture lockout, writing the remaining seconds into the
 * unlock screen's hint; when it finishes, the pattern view is enabled again and the failure count
 * is set back to 0.
 */
package net.alnetro.qinyuan.activity;

import android.os.CountDownTimer;

import net.alnetro.qinyuan.R;

final class LockoutCountDownTimer extends CountDownTimer {
    final LockoutRunnable parent;

    LockoutCountDownTimer(LockoutRunnable lockoutRunnable) {
        super(30001, 1000);
        this.parent = lockoutRunnable;
    }

    @Override
    public final void onFinish() {
        this.parent.activity.patternView.setEnabled(true);
        this.parent.activity.failCount = 0;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        int seconds = (int) (millisUntilFinished / 1000);
        // One is subtracted, so the first tick with 30001 ms left shows 29; once the value reaches
        // 0 the hint goes back to the drawing instructions in white.
        seconds--;
        if (seconds > 0) {
            this.parent.activity.hintText.setText(seconds + this.parent.activity.getString(R.string.try_again_after));
            return;
        }
        this.parent.activity.hintText.setText(R.string.lockscreen_pattern_instructions);
        this.parent.activity.hintText.setTextColor(this.parent.activity.getResources().getColor(R.color.white));
    }
}
