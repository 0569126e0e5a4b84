/*
 * Click handler for a dialog's negative button that runs the dialog's onNegativeClick hook first
 * and then dismisses the dialog.
 */
package net.alnetro.linkus.helper.dialog;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final BaseDialog dialog;

	NegativeClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.onNegativeClick();
		dialog.dismiss();
	}
}
