/*
 * Hides HomeActivity's offlineTips view when run; since it touches a view, it has to run on the UI
 * thread.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class HideOfflineTipsRunnable implements Runnable {
	final HomeActivity activity;

	HideOfflineTipsRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// Uses GONE, so the offline tips take no layout space.
		activity.offlineTips.setVisibility(View.GONE);
	}
}
