package net.alnetro.qinyuan.activity;

import android.view.View;

final class HideMenuRunnable implements Runnable {
	final HomeActivity activity;

	HideMenuRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// Uses GONE, so the offline tips take no layout space.
		activity.offlineTips.setVisibility(View.GONE);
	}
}
