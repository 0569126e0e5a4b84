/*
 * Switches both password fields of the reset or register screen between masked and plain text
 * together. Each constructor copies the two EditText references from its activity once. So the
 * activity's fields must already be set when the listener is built, or the listener would hold
 * nulls.
 */
package net.alnetro.qinyuan.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Shows both password fields of the register or reset screen in plain text while checked.
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	private final EditText passwordEdit;
	private final EditText repasswordEdit;

	PasswordVisibilityListener(ResetPsdActivity activity) {
		this.passwordEdit = activity.passwordEdit;
		this.repasswordEdit = activity.repasswordEdit;
	}

	PasswordVisibilityListener(RegisterActivity activity) {
		this.passwordEdit = activity.passwordEdit;
		this.repasswordEdit = activity.rePasswordEdit;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// When checked, HideReturnsTransformationMethod shows the characters; when unchecked,
		// PasswordTransformationMethod masks them again. Both getInstance calls return shared
		// instances, so one method object is set on both fields.
		TransformationMethod method = isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance();
		passwordEdit.setTransformationMethod(method);
		repasswordEdit.setTransformationMethod(method);
	}
}
