/*
 * Makes the home screen's offline tips visible; it never hides them again.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class ShowOfflineTipsRunnable implements Runnable {
	final HomeActivity activity;

	ShowOfflineTipsRunnable(HomeActivity parent) {
		activity = parent;
	}

	public final void run() {
		activity.offlineTips.setVisibility(View.VISIBLE);
	}
}
