/*
 * Runnable that asks DevicesActivity to refresh its favorites when run.
 */
package net.alnetro.qinyuan.activity;

final class ReloadDevicesTask implements Runnable {
	final DevicesActivity activity;

	ReloadDevicesTask(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.refreshFavorites();
	}
}
