package net.alnetro.qinyuan.view.popup;

import android.view.View;

/**
 * Shared by both DeviceListPopup buttons: forwards the clicked view's id to the listener if one is
 * set, then dismisses the popup either way.
 */
final class DeviceListClickListener implements View.OnClickListener {
	final DeviceListPopup popup;

	DeviceListClickListener(DeviceListPopup popup) {
		this.popup = popup;
	}

	public final void onClick(View view) {
		if (popup.listener != null) {
			popup.listener.onMenuItemClick(view.getId());
		}
		popup.dismiss();
	}
}
