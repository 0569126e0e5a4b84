/*
 * Drives the two-pass gesture password setup from lock view events. Starting a stroke cancels any
 * pending ClearPatternRunnable and shows the recording text. A finished pattern is checked against
 * the activity's uiStage, and updateStage moves the screen to the next stage.
 */
package net.alnetro.qinyuan.activity;

import java.util.ArrayList;
import java.util.List;

import net.alnetro.linkus.helper.view.OnPatternListener;
import net.alnetro.linkus.helper.view.PatternCell;
import net.alnetro.qinyuan.R;

final class GesturePatternListener implements OnPatternListener {
    final CreateGesturePasswordActivity activity;

    GesturePatternListener(CreateGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPatternStart() {
        this.activity.lockPatternView.removeCallbacks(this.activity.clearPatternRunnable);
        this.activity.headerText.setText(R.string.lockpattern_recording_inprogress);
    }

    @Override
    public final void onPatternDetected(List<PatternCell> pattern) {
        // A null pattern is ignored and leaves the stage unchanged.
        if (pattern == null)
            return;
        // In the first pass (Introduction or ChoiceTooShort) the pattern is recorded. In
        // NeedToConfirm or ConfirmWrong it is compared with the recorded one. Any other stage
        // throws.
        if ((this.activity.uiStage != CreateGesturePasswordActivity.Stage.NeedToConfirm)
                && (this.activity.uiStage != CreateGesturePasswordActivity.Stage.ConfirmWrong)) {
            if ((this.activity.uiStage != CreateGesturePasswordActivity.Stage.Introduction)
                    && (this.activity.uiStage != CreateGesturePasswordActivity.Stage.ChoiceTooShort))
                throw new IllegalStateException("Unexpected stage " + this.activity.uiStage
                        + " when " + "entering the pattern.");
            // At least four cells are needed: a three-cell pattern gives ChoiceTooShort, while a
            // four-cell one is stored and gives FirstChoiceValid.
            if (pattern.size() < 4) {
                CreateGesturePasswordActivity.updateStage(this.activity,
                        CreateGesturePasswordActivity.Stage.ChoiceTooShort);
            } else {
                // Copies the cells, so the chosen pattern does not share the list the view passed
                // in.
                this.activity.chosenPattern = new ArrayList<>(pattern);
                CreateGesturePasswordActivity.updateStage(this.activity,
                        CreateGesturePasswordActivity.Stage.FirstChoiceValid);
            }
        } else {
            if (this.activity.chosenPattern == null)
                throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
            // List equals compares cells in order, so the same cells drawn in another order count
            // as ConfirmWrong.
            if (this.activity.chosenPattern.equals(pattern))
                CreateGesturePasswordActivity.updateStage(this.activity,
                        CreateGesturePasswordActivity.Stage.ChoiceConfirmed);
            else
                CreateGesturePasswordActivity.updateStage(this.activity,
                        CreateGesturePasswordActivity.Stage.ConfirmWrong);
        }
    }

    @Override
    public final void onPatternCleared() {
        this.activity.lockPatternView.removeCallbacks(this.activity.clearPatternRunnable);
    }
}
