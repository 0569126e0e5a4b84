/*
 * Asks the device manager in the background whether firmware newer than the version shown on
 * screen exists, and stores the answer in the activity's firmwareUpdateInfos. When the result
 * arrives it shows or hides the upgrade icon. While showDialog is set, it also shows a cancelable
 * checking dialog beforehand and then an error, an up-to-date toast or the upgrade dialog.
 */
package net.alnetro.qinyuan.activity;

import android.text.TextUtils;
import android.view.View;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;

public final class CheckFirmwareTask extends DataLoader {
	LinkusException lastError;
	/**
	 * Never reassigned here, so every dialog and toast of this task is shown.
	 */
	private boolean showDialog = true;
	final DeviceVersionActivity activity;

	public CheckFirmwareTask(DeviceVersionActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private Void checkFirmware() {
		try {
			// When the version text is missing or empty, no query runs and firmwareUpdateInfos
			// keeps its previous value.
			if (activity.firmwareVersionView != null
					&& !TextUtils
							.isEmpty(activity.firmwareVersionView.getText())) {
				activity.firmwareUpdateInfos = ManagerFactory
						.getDeviceManager()
						.checkDeviceFirmwareUpdate(
								String.valueOf(activity.rosterItem.devicetype),
								activity.firmwareVersionView.getText()
										.toString());
			}
		} catch (LinkusException e) {
			DeviceVersionActivity.logger.e(e);
			// Kept for onResult, which reports it in place of the up-to-date toast.
			lastError = e;
		}
		return null;
	}

	@Override
	protected final void onResult(Object object) {
		super.onResult(object);
		activity.dismissProgressDialog();
		// An update counts as available only when the first entry has an ftp_url; a null list, an
		// empty list or a null url hides the icon.
		if (activity.firmwareUpdateInfos == null
				|| activity.firmwareUpdateInfos.size() <= 0
				|| activity.firmwareUpdateInfos.get(0).ftp_url == null) {
			activity.upgradeIcon.setVisibility(View.GONE);
			if (showDialog) {
				if (this.lastError != null) {
					activity.showError(this.lastError);
				} else {
					activity.showToastResource(R.string.updated);
				}
			}
		} else {
			// While a running upgrade's progress layout is visible, the icon is not re-shown; only
			// the dialog may appear.
			if (activity.progressLayout == null
					|| activity.progressLayout
							.getVisibility() != View.VISIBLE) {
				activity.upgradeIcon.setVisibility(View.VISIBLE);
			}
			if (showDialog) {
				activity.showUpgradeDialog();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			activity.showCheckingUpdateDialog(new CheckFirmwareCancelListener(
					this));
		}
	}

	@Override
	protected final Object loadData() {
		return checkFirmware();
	}
}
