/*
 * Follows the firmware file download for the device shown on DeviceVersionActivity. Every callback
 * is filtered by comparing the download title with the update version stored in SettingsStore for
 * deviceInfo.LID, so other downloads are ignored. Start and progress update the activity's
 * progress, a finished download passes downloadInfo._data and the title to startOta, and a failure
 * shows the upgrade failure. Added, paused and removed events are ignored.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadListener;
import net.alnetro.qinyuan.settings.SettingsStore;

final class FirmwareFileDownloadListener implements DownloadListener {
	final DeviceVersionActivity activity;

	FirmwareFileDownloadListener(DeviceVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadAdded(DownloadInfo downloadInfo) {
	}

	@Override
	public final void onDownloadStarted(DownloadInfo downloadInfo) {
		// The stored version is read again on each callback rather than cached.
		if (downloadInfo.title.equals(SettingsStore.getInstance()
				.getSoftwareUpdateVersion(this.activity.deviceInfo.LID))) {
			this.activity.updateProgress(9801, 0);
		}
	}

	@Override
	public final void onDownloadProgress(DownloadInfo downloadInfo) {
		if (downloadInfo.title.equals(SettingsStore.getInstance()
				.getSoftwareUpdateVersion(this.activity.deviceInfo.LID))) {
			// Percent of bytes done, computed in long because of the 100L, so large byte counts
			// don't overflow int: 5,000,000 of 20,000,000 bytes gives 25.
			this.activity.updateProgress(9801,
					(int) (downloadInfo.currentBytes * 100L / downloadInfo.totalBytes));
		}
	}

	@Override
	public final void onDownloadSuccessful(DownloadInfo downloadInfo) {
		if (downloadInfo.title.equals(SettingsStore.getInstance()
				.getSoftwareUpdateVersion(this.activity.deviceInfo.LID))) {
			this.activity.startOta(downloadInfo._data, downloadInfo.title);
		}
	}

	@Override
	public final void onDownloadFailed(DownloadInfo downloadInfo) {
		if (downloadInfo.title.equals(SettingsStore.getInstance()
				.getSoftwareUpdateVersion(this.activity.deviceInfo.LID))) {
			activity.showUpgradeFailed();
		}
	}

	@Override
	public final void onDownloadPaused(DownloadInfo downloadInfo) {
	}

	@Override
	public final void onDownloadRemoved(DownloadInfo downloadInfo) {
	}
}
