/*
 * Routes clicks on the device data screen by view id to onBackClicked, openDetail or
 * openSkinMgrList; any other id is ignored.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

final class DeviceDataButtonListener implements View.OnClickListener {

	final DeviceDataActivity activity;

	DeviceDataButtonListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			activity.onBackClicked();
			break;
		case R.id.fun_btn:
			activity.openDetail();
			break;
		case R.id.to_skin_mgr_btn:
			activity.openSkinMgrList();
			break;
		default:
			break;
		}
	}

}
