/*
 * Saves the displayed Weixin QR code through the activity when the attached view is clicked.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class WeixinClickListener implements View.OnClickListener {
	final WeixinActivity activity;

	WeixinClickListener(WeixinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.saveQrCode();
	}
}
