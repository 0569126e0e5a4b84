/*
 * Forwards any click to ZXingCaptureActivity's openBluetoothPair. The clicked view is ignored, so
 * one instance can serve several views.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Click handler that opens Bluetooth pairing from the scan screen.
 */
final class ZxingBluetoothPairListener implements View.OnClickListener {
	final ZXingCaptureActivity activity;

	ZxingBluetoothPairListener(ZXingCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openBluetoothPair();
	}
}
