package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadListener;
import net.alnetro.qinyuan.settings.SettingsStore;

final class FirmwareDownloadListener2 implements DownloadListener {
	final DeviceVersionActivity activity;

	FirmwareDownloadListener2(DeviceVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdded(DownloadInfo downloadInfo) {
	}

	@Override
	public final void onStarted(DownloadInfo downloadInfo) {
		if (downloadInfo.title.equals(SettingsStore.getInstance()
				.getSoftwareUpdateVersion(this.activity.deviceInfo.LID))) {
			this.activity.updateProgress(9801, 0);
		}
	}

	@Override
	public final void onProgress(DownloadInfo downloadInfo) {
		if (downloadInfo.title.equals(SettingsStore.getInstance()
				.getSoftwareUpdateVersion(this.activity.deviceInfo.LID))) {
			this.activity.updateProgress(9801,
					(int) (downloadInfo.currentBytes * 100L / downloadInfo.totalBytes));
		}
	}

	@Override
	public final void onCompleted(DownloadInfo downloadInfo) {
		if (downloadInfo.title.equals(SettingsStore.getInstance()
				.getSoftwareUpdateVersion(this.activity.deviceInfo.LID))) {
			this.activity.startOta(downloadInfo._data, downloadInfo.title);
		}
	}

	@Override
	public final void onFailed(DownloadInfo downloadInfo) {
		if (downloadInfo.title.equals(SettingsStore.getInstance()
				.getSoftwareUpdateVersion(this.activity.deviceInfo.LID))) {
			activity.showUpgradeFailed();
		}
	}

	@Override
	public final void onPaused(DownloadInfo downloadInfo) {
	}

	@Override
	public final void onDeleted(DownloadInfo downloadInfo) {
	}
}
