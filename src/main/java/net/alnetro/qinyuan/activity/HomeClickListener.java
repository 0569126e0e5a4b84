/*
 * Handles two home buttons: fun_btn toggles the function menu and add_btn opens onboarding device
 * selection. Any other id is ignored.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

final class HomeClickListener implements View.OnClickListener {
	final HomeActivity activity;

	HomeClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.fun_btn:
			activity.toggleFunMenu();
			return;
		case R.id.add_btn:
			activity.openActivity(OnboardingSelectDeviceActivity.class);
			return;
		}
	}
}
