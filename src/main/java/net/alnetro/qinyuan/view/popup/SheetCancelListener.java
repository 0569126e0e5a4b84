package net.alnetro.qinyuan.view.popup;

import android.view.View;

/**
 * Cancel button of the basic sheet: hides it without notifying the listener.
 */
final class SheetCancelListener implements View.OnClickListener {
	final PhotoActionSheet sheet;

	SheetCancelListener(PhotoActionSheet sheet) {
		this.sheet = sheet;
	}

	public final void onClick(View v) {
		sheet.hide();
	}
}
