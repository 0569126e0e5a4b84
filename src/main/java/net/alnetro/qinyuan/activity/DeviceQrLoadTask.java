/*
 * Fetches the device's QR code from the device manager, decodes it, saves the decoded device info
 * locally, and then shows the QR icon on the card screen. loadData returns the caught exception
 * rather than data, so onResult treats null as success. The showError flag lets the task run
 * quietly, with no spinner and no error message.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;

import org.jivesoftware.smack.util.StringUtils;

public final class DeviceQrLoadTask extends DataLoader {
	final VCardActivity activity;
	private boolean showError;

	public DeviceQrLoadTask(VCardActivity activity, AbstractActivity context, boolean showError) {
		super(context);
		this.activity = activity;
		this.showError = showError;
	}

	private LinkusException fetchDeviceQrCode() {
		LinkusException exception = null;
		try {
			String qrCode = ManagerFactory.getDeviceManager()
					.getDeviceQrCode(StringUtils.parseName(activity.rosterItem.LID));

			DeviceQrInfo qrDeviceInfo = ManagerFactory.getDeviceManager().decodeDeviceInfo(qrCode);
			// A code that fails to decode is not saved and qrCodeText keeps its old value, yet the
			// task still reports success.
			if (qrDeviceInfo != null) {
				DeviceInfoDB deviceInfo = new DeviceInfoDB();
				deviceInfo.setDeviceQrInfo(qrDeviceInfo);
				deviceInfo.qrcode = qrCode;
				activity.qrCodeText = qrCode;
				DeviceInfoDao.saveDevice(deviceInfo);
			}
		} catch (LinkusException e) {
			exception = e;
		}
		return exception;
	}

	@Override
	protected final void onResult(Object result) {
		LinkusException exception = (LinkusException) result;
		activity.hideLoading();
		if (exception == null) {
			activity.qrCodeImage.setImageResource(R.drawable.tdc_icon);
			activity.onViewsReady();
		} else if (showError) {
			activity.showError(exception);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (showError) {
			activity.showLoading();
		}
	}

	@Override
	protected final Object loadData() {
		return fetchDeviceQrCode();
	}
}
