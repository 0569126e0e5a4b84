package net.alnetro.qinyuan.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.CompoundButton;

/**
 * Shows both password fields in plain text while checked.
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final ResetPsdActivity activity;

	PasswordVisibilityListener(ResetPsdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		TransformationMethod method = isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance();
		activity.passwordEdit.setTransformationMethod(method);
		activity.repasswordEdit.setTransformationMethod(method);
	}
}
