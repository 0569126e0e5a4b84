package net.alnetro.qinyuan.view.popup;

import android.view.View;

import net.alnetro.qinyuan.R;

/**
 * Shoot row of the basic sheet: reports photograph and hides the sheet, but only when a listener
 * is set.
 */
final class TakePhotoListener implements View.OnClickListener {
	final PhotoActionSheet sheet;

	TakePhotoListener(PhotoActionSheet sheet) {
		this.sheet = sheet;
	}
	
	public final void onClick(View v) {
		if (sheet.listener != null) {
			sheet.listener.onMenuItemClick(R.id.photograph);
			sheet.hide();
		}
	}

}
