package net.alnetro.qinyuan.view.popup;

import android.view.View;

import net.alnetro.qinyuan.R;

/**
 * Delete row of the edit-mode sheet: reports del_btn to the listener and hides the sheet; with no
 * listener, the tap does nothing.
 */
final class DeleteListener implements View.OnClickListener {
	final PhotoActionSheet sheet;

	DeleteListener(PhotoActionSheet sheet) {
		this.sheet = sheet;
	}

	public final void onClick(View v) {
		if (sheet.listener != null) {
			sheet.listener.onMenuItemClick(R.id.del_btn);
			sheet.hide();
		}
	}
}
