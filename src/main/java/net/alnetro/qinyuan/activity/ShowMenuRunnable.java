package net.alnetro.qinyuan.activity;

import android.view.View;

final class ShowMenuRunnable implements Runnable {
	final HomeActivity activity;

	ShowMenuRunnable(HomeActivity parent) {
		activity = parent;
	}

	/**
	 * Despite the class name, this shows the offline tips view, not a menu.
	 */
	public final void run() {
		activity.offlineTips.setVisibility(View.VISIBLE);
	}
}
