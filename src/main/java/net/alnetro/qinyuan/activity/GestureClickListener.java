package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

final class GestureClickListener implements View.OnClickListener {
	final GestureManageActivity activity;

	GestureClickListener(GestureManageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the switch state after disableSwitch runs. Checked means creating a new
	 * gesture password; unchecked sends the close-gesture action.
	 */
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.gesture_based_unlocking_tbtn: // 开启点击事件
			GestureManageActivity.disableSwitch(activity);
			if (activity.gestureSwitch.isChecked()) {
				activity.goCreateGesturePassword();
				return;
			}
			GestureManageActivity.startUnlockGesture(activity, "net.alnetro.linkus.CLOSE_GESTURE");
			return;
		case R.id.modify_gesture_password_layout: // 修改手势密码点击事件
			GestureManageActivity.startUnlockGesture(activity, "net.alnetro.linkus.MODIFY_GESTURE");
			return;
		case R.id.fogot_gesture_password_layout: // 忘记手势密码点击事件
			activity.showTipById(R.string.gesture_password_forgot_tips);
			return;
		default:
			return;
		}
	}
}
