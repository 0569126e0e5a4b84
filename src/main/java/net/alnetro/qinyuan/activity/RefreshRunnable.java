/*
 * Calls refreshView on the held activity each time it runs.
 */
package net.alnetro.qinyuan.activity;

final class RefreshRunnable implements Runnable {

	final DeviceDataActivity activity;

	RefreshRunnable(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.refreshView();
	}

}
