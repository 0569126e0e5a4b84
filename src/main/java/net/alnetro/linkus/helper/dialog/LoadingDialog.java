/*
 * Spinner dialog in the ProgressDialog style whose message text can be set from a string resource.
 */
package net.alnetro.linkus.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.helper.LayoutRes;
import net.alnetro.linkus.helper.StyleResources;

public final class LoadingDialog extends Dialog {
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, StyleResources.ProgressDialog);
		
		// The layout is set in the constructor, so setMessage works even before the dialog is
		// shown.
		setContentView(LayoutRes.custom_progress_dialog);
		messageView = (TextView) findViewById(IdRes.dialogText);
	}

	public final void setMessage(int resid) {
		if (messageView != null) {
			messageView.setText(resid);
		}
	}
}
