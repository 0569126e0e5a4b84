/*
 * Runnable posted by RosterChangeObserver to reload the device page's skin.
 */
package net.alnetro.qinyuan.activity;

final class RefreshTask implements Runnable {
	final RosterChangeObserver observer;

	RefreshTask(RosterChangeObserver observer) {
		this.observer = observer;
	}

	@Override
	public final void run() {
		observer.activity.loadSkin();
	}
}
