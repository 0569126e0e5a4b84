/*
 * Reacts to the clear callback by setting the login screen's password field to an empty string.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.view.OnClearListener;

final class ClearInputCallback implements OnClearListener {
	final LoginActivity activity;

	ClearInputCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClear() {
		activity.passwordEdit.setText("");
	}
}
