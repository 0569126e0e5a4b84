/*
 * Watches the account field so the contacts shortcut follows its contents as the user types or
 * clears it.
 */
package net.alnetro.qinyuan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the contacts button only while the account field is empty.
 */
final class AuthInviteTextWatcher implements TextWatcher {
	final AuthInviteActivity activity;

	AuthInviteTextWatcher(AuthInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Reads the field through the activity rather than the Editable argument, so this watcher
		// must stay attached to accountEdit; GONE also frees the icon's layout space.
		if (activity.accountEdit.getText().toString().length() == 0) {
			activity.contactsImage.setVisibility(View.VISIBLE);
		} else {
			activity.contactsImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Left empty because the visibility depends only on the final text.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
