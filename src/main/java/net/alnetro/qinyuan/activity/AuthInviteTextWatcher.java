package net.alnetro.qinyuan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the empty hint only while the invite message field is empty.
 */
final class AuthInviteTextWatcher implements TextWatcher {
	final AuthInviteActivity activity;

	AuthInviteTextWatcher(AuthInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Reads the field directly; the Editable argument is not used.
		if (activity.inviteMessageEdit.getText().toString().length() == 0) {
			activity.emptyHintView.setVisibility(View.VISIBLE);
		} else {
			activity.emptyHintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
