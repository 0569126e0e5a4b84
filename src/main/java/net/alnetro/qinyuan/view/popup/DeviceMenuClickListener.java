/*
 * Click handler for the move_group button: forwards the view id to the listener if set, then
 * dismisses the menu.
 */
package net.alnetro.qinyuan.view.popup;

import android.view.View;

final class DeviceMenuClickListener implements View.OnClickListener {
	final DeviceMenuPopup menu;

	DeviceMenuClickListener(DeviceMenuPopup menu) {
		this.menu = menu;
	}

	public final void onClick(View view) {
		if (menu.listener != null) {
			menu.listener.onMenuItemClick(view.getId());
		}
		menu.dismiss();
	}
}
