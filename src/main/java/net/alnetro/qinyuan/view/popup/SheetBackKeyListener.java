package net.alnetro.qinyuan.view.popup;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes only the back key's down event and starts the sheet's exit animation; the up event and
 * all other keys return false and pass on.
 */
final class SheetBackKeyListener implements View.OnKeyListener {
	final ActionSheet sheet;

	SheetBackKeyListener(ActionSheet sheet) {
		this.sheet = sheet;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			sheet.hide();
			result = true;
		}
		return result;
	}
}
