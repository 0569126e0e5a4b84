/*
 * Handles a tap on the unlock screen's other-user control by showing the login_other_user_tips
 * message through the activity's showTipById.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

final class OtherUserClickListener implements View.OnClickListener {
    final UnlockGesturePasswordActivity activity;

    OtherUserClickListener(UnlockGesturePasswordActivity unlockGesturePasswordActivity) {
        this.activity = unlockGesturePasswordActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showTipById(R.string.login_other_user_tips);
    }
}
