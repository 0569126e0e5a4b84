/*
 * Makes the activity reached through the SkinUpdateListener's field reload its skin after a skin
 * is selected.
 */
package net.alnetro.qinyuan.activity;

final class SkinSelectedRefreshRunnable implements Runnable {

	final SkinUpdateListener listener;

	SkinSelectedRefreshRunnable(SkinUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The activity reloads its skin.
		listener.activity.loadSkin();
	}

}
