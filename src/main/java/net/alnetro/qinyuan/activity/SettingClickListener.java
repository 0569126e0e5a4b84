/*
 * Handles clicks on the settings screen by view id. Most rows open their screen through an
 * activity method. The log-out button only shows a confirmation prompt, and the notification
 * toggle writes its checked state to NotificationHelper as the alarm setting.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.settings.NotificationHelper;

/**
 * The settings rows, the log-out button (asks first; OK logs out) and the alarm notification
 * toggle.
 */
final class SettingClickListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Ids without a case fall to default and are ignored, so a new row does nothing until it
		// gets its own case.
		switch (v.getId()) {
		case R.id.message_layout:
			activity.goNotifications();
			break;
		case R.id.change_password_layout:
			activity.openChangePassword();
			break;
		case R.id.plug_mgr_layout:
			activity.openSkinManager();
			break;
		case R.id.gesture_based_unlocking_layout:
			activity.openGestureManage();
			break;
		case R.id.autolock_layout:
			activity.openAutolockSetting();
			break;
		case R.id.about_us_layout:
			activity.openAboutUs();
			break;
		case R.id.feedback_layout:
			activity.openFeedback();
			break;
		case R.id.exit_login:
			activity.showTipById(R.string.confirm_exit_login);
			break;
		case R.id.notifi_onoff_tb:
			// A CompoundButton toggles before its click listener runs, so isChecked here is
			// already the new state.
			NotificationHelper.getInstance().setAlarmEnabled(activity.notifyToggle.isChecked());
			break;
		default:
			break;
		}
	}
}
