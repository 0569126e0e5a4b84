/*
 * Counts taps in the login screen's iconTapCount. The tenth tap resets the count and opens the
 * environment switch screen, so every ten taps open it once.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.view.View;

final class EnvSwitchClickListener implements View.OnClickListener {
	final LoginActivity activity;

	EnvSwitchClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.iconTapCount++;
		if (activity.iconTapCount == 10) {
			activity.iconTapCount = 0;
			Intent intent = new Intent(activity, SwitchEnvironmentActivity.class);
			activity.startAnimatedActivity(intent);
		}
	}
}
