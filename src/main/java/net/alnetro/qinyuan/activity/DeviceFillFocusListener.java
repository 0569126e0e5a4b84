/*
 * Starts a QR scan with request code 13 whenever the watched view gains focus; losing focus does
 * nothing.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class DeviceFillFocusListener implements View.OnFocusChangeListener {
	final DeviceFillActivity activity;

	DeviceFillFocusListener(DeviceFillActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.startQrScanForResult(13);
		}
	}
}
