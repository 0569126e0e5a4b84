package net.alnetro.qinyuan.view.popup;

import android.view.View;

import net.alnetro.qinyuan.R;

/**
 * Shoot row of the edit-mode sheet: reports photograph to the listener and hides the sheet; with
 * no listener, the tap does nothing.
 */
final class TakePhotoFromEditListener implements View.OnClickListener {
	final PhotoActionSheet sheet;

	TakePhotoFromEditListener(PhotoActionSheet sheet) {
		this.sheet = sheet;
	}
	
	public final void onClick(View v) {
		if (sheet.listener != null) {
			sheet.listener.onMenuItemClick(R.id.photograph);
			sheet.hide();
		}
	}
}
