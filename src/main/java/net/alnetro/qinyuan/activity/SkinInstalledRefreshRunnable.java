package net.alnetro.qinyuan.activity;

final class SkinInstalledRefreshRunnable implements Runnable {

	final SkinUpdateListener listener;

	SkinInstalledRefreshRunnable(SkinUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// listener.listener is the activity, which reloads its skin.
		listener.listener.loadSkin();
	}

}
