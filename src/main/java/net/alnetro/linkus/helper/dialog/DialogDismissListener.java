/*
 * Platform dismiss listener for BaseDialog. It runs onDismissed, clears the stored listener,
 * context, content view and buttons, then calls the caller's listener with a null argument.
 */
package net.alnetro.linkus.helper.dialog;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final BaseDialog dialog;

	DialogDismissListener(BaseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		// Captured first because setOnDismissListener(null) below clears the field.
		DialogInterface.OnDismissListener listener = dialog.dismissListener;
		dialog.onDismissed();
		dialog.setOnDismissListener(null);
		dialog.contentView = null;
		dialog.context = null;
		dialog.positiveButton = null;
		dialog.negativeButton = null;
		if (listener != null) {
			listener.onDismiss(null);
		}
	}
}
