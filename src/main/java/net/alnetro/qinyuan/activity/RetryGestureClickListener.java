package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Returns setup to Introduction. The next valid pattern then replaces chosenPattern.
 */
final class RetryGestureClickListener implements View.OnClickListener {
    final CreateGesturePasswordActivity activity;

    RetryGestureClickListener(CreateGesturePasswordActivity paramCreateGesturePasswordActivity) {
        this.activity = paramCreateGesturePasswordActivity;
    }

    @Override
    public final void onClick(View paramView) {
        CreateGesturePasswordActivity.updateStage(this.activity,
                CreateGesturePasswordActivity.Stage.Introduction);
    }
}
