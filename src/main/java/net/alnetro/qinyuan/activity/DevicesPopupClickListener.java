/*
 * Shows the add-device popup below the activity's function button. The popup is created on the
 * first click only and kept in pickerDialog, so later clicks reuse the same popup.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.view.popup.AddDevicePopup;

final class DevicesPopupClickListener implements View.OnClickListener {

	final DevicesActivity activity;

	DevicesPopupClickListener(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.pickerDialog == null) {
			activity.pickerDialog = new AddDevicePopup(activity);
		}
		activity.pickerDialog.showAsDropDown(activity.funButton);
	}
}
