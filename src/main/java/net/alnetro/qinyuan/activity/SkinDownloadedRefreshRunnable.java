/*
 * Makes the activity reached through the SkinUpdateListener's field reload its skin once a
 * download finishes.
 */
package net.alnetro.qinyuan.activity;

final class SkinDownloadedRefreshRunnable implements Runnable {

	final SkinUpdateListener listener;

	SkinDownloadedRefreshRunnable(SkinUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Same reload as after selection, here after the current skin was downloaded.
		listener.activity.loadSkin();
	}

}
