/*
 * Sends the user from the device data screen to the skin list through openSkinMgrList; it holds
 * nothing but the activity.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class WarnClickListener implements View.OnClickListener {

	final DeviceDataActivity activity;

	WarnClickListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Opens the skin list whatever view was clicked.
		activity.openSkinMgrList();
	}

}
