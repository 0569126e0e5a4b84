package net.alnetro.qinyuan.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.CompoundButton;

/**
 * Shows both password fields in plain text while checked.
 */
final class RegisterPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterActivity activity;

	RegisterPasswordToggleListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		TransformationMethod method = isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance();
		activity.passwordEdit.setTransformationMethod(method);
		activity.rePasswordEdit.setTransformationMethod(method);
	}
}
