/*
 * Confirm handler for the single-field text editor. It hides the keyboard and refuses an empty
 * value only when the field being edited is the nickname. Otherwise it returns the field key under
 * "edit_content" and the typed text under "edit_data" with RESULT_OK.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import net.alnetro.qinyuan.R;

final class EditTextConfirmListener implements View.OnClickListener {

	final EditTextActivity activity;

	/**
	 * Names the field being edited; it is compared with the nickname label string.
	 */
	private final String text;

	EditTextConfirmListener(EditTextActivity editTextActivity, String key) {
		activity = editTextActivity;
		text = key;
	}

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard(v.getWindowToken());

		if (activity.getString(R.string.nickname).equals(text) && TextUtils.isEmpty(activity.editText.getText())) {
			activity.showToast(activity.getString(R.string.plz_input_nickname));
		} else {
			Intent intent = new Intent();
			intent.putExtra("edit_content", text);
			if (activity.editText.getText() != null) {
				intent.putExtra("edit_data", activity.editText.getText().toString());
			}
			
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finishWithAnimation();
		}
	}

}
