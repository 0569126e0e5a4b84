package net.alnetro.linkus.helper.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final BaseDialog dialog;

	BackKeyListener(BaseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back and search keys dismiss a showing cancelable dialog. Returning false still lets the
		// default key handling run.
		if (this.dialog.isCancelable() && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK)
				&& this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		return false;
	}
}
