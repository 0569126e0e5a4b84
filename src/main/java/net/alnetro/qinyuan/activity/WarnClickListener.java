package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Tapping the skin upgrade warning opens the skin list of the device type.
 */
final class WarnClickListener implements View.OnClickListener {

	final DeviceDataActivity activity;

	WarnClickListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openSkinMgrList();
	}
}
