/*
 * Closes the scanner screen when the attached close view is tapped, without setting any result
 * here.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class ZxingCloseListener implements View.OnClickListener {
	final ZXingCaptureActivity activity;

	ZxingCloseListener(ZXingCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
