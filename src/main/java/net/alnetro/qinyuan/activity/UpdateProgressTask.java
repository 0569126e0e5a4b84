/*
 * Shows firmware update progress on the version screen by hiding the upgrade icon, revealing the
 * progress layout and writing the percent after a stage label.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

final class UpdateProgressTask implements Runnable {
	private final int progress;
	private final int stage;
	final DeviceVersionActivity activity;

	UpdateProgressTask(DeviceVersionActivity activity, int progress, int stage) {
		this.activity = activity;
		this.progress = progress;
		this.stage = stage;
	}

	@Override
	public final void run() {
		activity.upgradeIcon.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.progressBar.setProgress(progress);
		// Any stage other than 9801 or 9802 leaves the label empty, so the text is only the
		// number, such as "45%".
		String message = "";
		// 9801: firmware download, 9802: firmware upgrade on the device
		if (stage == 9801) {
			message = activity.getString(R.string.downloading_firmware);
		} else if (stage == 9802) {
			message = activity.getString(R.string.upgrading_firmware);
		}
		// Example: stage 9801 with progress 45 shows the downloading string followed by 45%.
		activity.progressText.setText(message + progress + "%");
	}
}
