package net.alnetro.qinyuan.activity;

final class RefreshTask implements Runnable {
	final RosterChangeObserver observer;

	RefreshTask(RosterChangeObserver observer2) {
		this.observer = observer2;
	}

	@Override
	public final void run() {
		observer.activity.loadSkin();
	}
}
