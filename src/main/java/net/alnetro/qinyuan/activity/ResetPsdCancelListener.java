package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.view.dialog.DialogFactory;

/**
 * Explains why an SMS code may not arrive.
 */
final class ResetPsdCancelListener implements View.OnClickListener {
	final ResetPsdActivity activity;

	ResetPsdCancelListener(ResetPsdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		DialogFactory.showSmsCodeError(activity);
	}
}
