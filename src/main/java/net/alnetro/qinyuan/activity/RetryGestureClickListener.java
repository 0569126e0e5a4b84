/*
 * Returns the gesture password screen to the Introduction stage on click, so the user can record a
 * new first pattern.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class RetryGestureClickListener implements View.OnClickListener {
    final CreateGesturePasswordActivity activity;

    RetryGestureClickListener(CreateGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CreateGesturePasswordActivity.updateStage(this.activity,
                CreateGesturePasswordActivity.Stage.Introduction);
    }
}
