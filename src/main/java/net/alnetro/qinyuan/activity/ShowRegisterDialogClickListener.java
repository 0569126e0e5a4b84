/*
 * Opens the SMS-code help dialog from DialogFactory. It accepts any BaseActivity, so the register
 * and reset screens can both use it.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.view.dialog.DialogFactory;

/**
 * Explains why an SMS code may not arrive (register and reset screens).
 */
final class ShowRegisterDialogClickListener implements View.OnClickListener {
	final BaseActivity activity;

	ShowRegisterDialogClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		DialogFactory.showSmsCodeError(activity);
	}
}
