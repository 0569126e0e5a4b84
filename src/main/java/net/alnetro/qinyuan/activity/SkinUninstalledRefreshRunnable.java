package net.alnetro.qinyuan.activity;

final class SkinUninstalledRefreshRunnable implements Runnable {

	final SkinUpdateListener listener;

	SkinUninstalledRefreshRunnable(SkinUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Same reload as after selection, here after the current skin was downloaded.
		listener.listener.loadSkin();
	}

}
