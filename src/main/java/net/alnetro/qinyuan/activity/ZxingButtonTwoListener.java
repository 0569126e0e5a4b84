package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Click handler that opens onboarding from the scan screen.
 */
final class ZxingButtonTwoListener implements View.OnClickListener {
	final ZXingCaptureActivity activity;

	ZxingButtonTwoListener(ZXingCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openOnboarding();
	}
}
