/*
 * Forwards any click to ZXingCaptureActivity's openOnboarding. The clicked view is ignored, so one
 * instance can serve several views.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Click handler that opens onboarding from the scan screen.
 */
final class ZxingOnboardingListener implements View.OnClickListener {
	final ZXingCaptureActivity activity;

	ZxingOnboardingListener(ZXingCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openOnboarding();
	}
}
