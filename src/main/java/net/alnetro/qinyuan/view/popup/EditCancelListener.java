package net.alnetro.qinyuan.view.popup;

import android.view.View;

/**
 * Cancel button of the edit-mode sheet: hides it without notifying the listener.
 */
final class EditCancelListener implements View.OnClickListener {
	final PhotoActionSheet sheet;

	EditCancelListener(PhotoActionSheet sheet) {
		this.sheet = sheet;
	}

	public final void onClick(View v) {
		sheet.hide();
	}
}
