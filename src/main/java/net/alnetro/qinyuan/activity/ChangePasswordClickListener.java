/*
 * On click, hides the soft keyboard for the clicked view's window, then starts a
 * ChangePasswordTask only when the activity's form validation passes.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class ChangePasswordClickListener implements View.OnClickListener {
    final ChangePasswordActivity activity;

    ChangePasswordClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.hideKeyboard(view.getWindowToken());
        if (this.activity.validateForm())
            new ChangePasswordTask(this.activity).start();
    }
}
