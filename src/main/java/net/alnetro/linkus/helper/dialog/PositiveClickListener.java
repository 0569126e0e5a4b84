/*
 * Positive-button click handler: runs onPositiveClick, then dismisses the dialog, which triggers
 * the cleanup in DialogDismissListener.
 */
package net.alnetro.linkus.helper.dialog;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	final BaseDialog dialog;

	PositiveClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.onPositiveClick();
		dialog.dismiss();
	}
}
