/*
 * Forwards any click to ZXingCaptureActivity's pickImage. The clicked view is ignored, so one
 * instance can serve several views.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Click handler that lets the user pick an image from the scan screen.
 */
final class ZxingPickImageListener implements View.OnClickListener {
	final ZXingCaptureActivity activity;

	ZxingPickImageListener(ZXingCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.pickImage();
	}
}
