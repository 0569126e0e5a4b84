package net.alnetro.qinyuan.view.popup;

import android.view.View;

/**
 * Clicks on the root layout that no row consumes hide the sheet through its exit animation.
 */
final class SheetOutsideClickListener implements View.OnClickListener {
	final ActionSheet sheet;

	SheetOutsideClickListener(ActionSheet sheet) {
		this.sheet = sheet;
	}

	public final void onClick(View view) {
		sheet.hide();
	}
}
