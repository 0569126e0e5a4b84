/*
 * Reboots the device shown on a DetailActivity as a DataLoader. onPreExecute shows loading, and
 * loadData calls the device manager's reboot with the current user's bare address, the device id
 * and the QR info. onResult hides loading, then shows either the error or a success toast.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;

final class RebootTask extends DataLoader {
	final DetailActivity activity;
	LinkusException error;

	public RebootTask(DetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private Void rebootDevice() {
		try {
			ManagerFactory.getDeviceManager().reboot(
					LinkusApplication.getCurrentUser().userBareAddress,
					activity.deviceLid, activity.deviceInfo.getDeviceQrInfo());
		} catch (LinkusException e) {
			DetailActivity.logger.e(e);
			error = e;
		}
		// The result is always null. Failure reaches onResult only through the error field.
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		super.onResult(result);
		activity.hideLoading();
		if (error!= null){
			activity.showError(error);
		}else{
			activity.showToastResource(R.string.reboot_device_success);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showLoading();
	}

	@Override
	protected final Object loadData() {
		return rebootDevice();
	}
}
