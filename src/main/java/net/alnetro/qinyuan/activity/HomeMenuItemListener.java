/*
 * Maps the home menu's rows by position: 0 opens DevicesActivity, 1 opens notifications, and any
 * other index opens settings.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

final class HomeMenuItemListener implements AdapterView.OnItemClickListener {
	final HomeActivity activity;

	HomeMenuItemListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The popup is dismissed before navigating, whichever row was tapped.
		activity.funMenu.dismiss();
		if (index == 0) {
			activity.openActivity(DevicesActivity.class);
		} else if (index == 1) {
			activity.goNotifications();
		} else {
			activity.goSettings();
		}
	}
}
