/*
 * Runnable that turns a device's firmware DownloadResponse into UI updates on the version screen,
 * chosen by its status.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;

final class FirmwareResponseTask implements Runnable {
	final FirmwareUpdateListener listener;
	private final DownloadResponse response;

	FirmwareResponseTask(FirmwareUpdateListener listener,
			DownloadResponse downloadResponse) {
		this.listener = listener;
		this.response = downloadResponse;
	}

	@Override
	public final void run() {
		// Status 0 shows success and 9800 shows failure. 9801 and 9802 pass status and progress to
		// updateProgress, and any other status is ignored.
		switch (this.response.status) {
		case 0:
			DeviceVersionActivity.showUpgradeSuccess(listener.activity);
			return;
		case 9800:
			listener.activity.showUpgradeFailed();
			return;
		case 9801:
		case 9802:
			listener.activity.updateProgress(this.response.status,
					this.response.progress);
			return;
		}
	}
}
