/*
 * Checks each gesture drawn on the unlock screen and counts failures against a limit of five. A
 * correct pattern clears the stored failure count. A wrong one shows the Wrong display mode,
 * stores the new count, shows the attempts left with a shake, and schedules the activity's
 * resetRunnable for later.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;

import java.util.List;

import net.alnetro.linkus.helper.view.LockPatternUtils;
import net.alnetro.linkus.helper.view.LockPatternView;
import net.alnetro.linkus.helper.view.OnPatternListener;
import net.alnetro.linkus.helper.view.PatternCell;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.settings.SettingsStore;

final class UnlockPatternListener implements OnPatternListener {
    final UnlockGesturePasswordActivity activity;

    UnlockPatternListener(UnlockGesturePasswordActivity unlockGesturePasswordActivity) {
        this.activity = unlockGesturePasswordActivity;
    }

    @Override
    public final void onPatternStart() {
        // Cancels a pending reset from an earlier wrong attempt so it cannot clear the pattern now
        // being drawn.
        this.activity.patternView.removeCallbacks(this.activity.resetRunnable);
    }

    @Override
    public final void onPatternDetected(List<PatternCell> pattern) {
        if (pattern != null) {
            // A correct pattern resets the failure count, then either leads on to creating a new
            // gesture (MODIFY_GESTURE action) or unlocks with RESULT_OK.
            if (LockPatternUtils.checkPattern(pattern)) {
                this.activity.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                SettingsStore.getInstance().setFailedPatternAttempts(0);
                if ("net.alnetro.linkus.MODIFY_GESTURE".equals(this.activity.getIntent().getAction())) {
                    this.activity.openActivityForResult(CreateGesturePasswordActivity.class);
                    this.activity.finish();
                    return;
                }
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                return;
            }
            this.activity.patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            this.activity.failCount = this.activity.failCount + 1;
            SettingsStore.getInstance().setFailedPatternAttempts(this.activity.failCount);
            // Attempts left before the user is logged out
            int attemptsLeft = 5 - this.activity.failCount;
            // Example: with failCount 3, attemptsLeft is 2 and the hint reports two tries left; on
            // the fifth failure it is 0, so the stored count goes back to 0 and the user is logged
            // out.
            if (attemptsLeft >= 0) {
                if (attemptsLeft == 0) {
                    this.activity.showToastResource(R.string.gesture_password_missed_over_times);
                    SettingsStore.getInstance().setFailedPatternAttempts(0);
                    this.activity.logoutAndGoLogin();
                    return;
                }
                this.activity.hintText.setText(String.format(this.activity.getString(R.string.gesture_password_wrong), attemptsLeft));
                this.activity.hintText.setTextColor(this.activity.getResources().getColor(R.color.red));
                this.activity.hintText.startAnimation(this.activity.shakeAnimation);
                // The 2000 ms delay leaves the wrong pattern on screen for two seconds before
                // resetRunnable runs.
                this.activity.patternView.postDelayed(this.activity.resetRunnable, 2000);
            }
        }
    }

    @Override
    public final void onPatternCleared() {
        this.activity.patternView.removeCallbacks(this.activity.resetRunnable);
    }
}
