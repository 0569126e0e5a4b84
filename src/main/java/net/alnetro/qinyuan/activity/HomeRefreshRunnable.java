/*
 * Posted on the UI thread by HomeSuccessListener, it restarts the initial sync and then runs the
 * reconnect handling.
 */
package net.alnetro.qinyuan.activity;

final class HomeRefreshRunnable implements Runnable {
	final HomeSuccessListener parent;

	HomeRefreshRunnable(HomeSuccessListener parent) {
		this.parent = parent;
	}

	public final void run() {
		parent.activity.startInitialSync();
		parent.activity.onReconnected();
	}
}
