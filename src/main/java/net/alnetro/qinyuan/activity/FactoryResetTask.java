/*
 * Factory-resets the device shown on a DetailActivity as a DataLoader. onPreExecute shows loading,
 * and loadData calls the device manager with the current user's bare address, the device id and
 * the QR info. onResult hides loading and reports the outcome. A LinkusException is logged and
 * kept in error for onResult.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentResolver;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.provider.AlnetroUris;

final class FactoryResetTask extends DataLoader {
	final DetailActivity activity;
	private LinkusException error;

	public FactoryResetTask(DetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private Void resetDevice() {
		try {
			ManagerFactory.getDeviceManager().factoryReset(
					LinkusApplication.getCurrentUser().userBareAddress,
					activity.deviceLid, activity.deviceInfo.getDeviceQrInfo());
		} catch (LinkusException e1) {
			DetailActivity.logger.e(e1);
			error = e1;
		}
		// Always returns null. The outcome reaches onResult only through the error field.
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		super.onResult(result);
		this.activity.hideLoading();
		if (error != null){
			activity.showError(error);
		}else{
			// On success the toast reports the reset as in progress, and alarm rows whose
			// device_jid equals deviceLid are then deleted.
			activity.showToastResource(R.string.reset_factory_processing);
			// Remove the locally stored records of the reset device
			String deviceJid = activity.deviceLid;
			ContentResolver contentResolver = LinkusApplication.getInstance().getContentResolver();
			String[] selectionArgs = {deviceJid};
			contentResolver.delete(AlnetroUris.CONTENT_ALARM_INFO, "device_jid = ?", selectionArgs);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showLoading();
	}

	@Override
	protected final Object loadData() {
		return resetDevice();
	}
}
