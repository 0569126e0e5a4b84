/*
 * Requests a Weixin QR code for the device and shows it: loadData asks the device manager, keeps
 * the code on the activity and in the device record, and onResult displays it. Errors are only
 * logged, so showQrCode runs even when the request failed.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;

public final class WeixinQrTask extends DataLoader {
	final WeixinActivity activity;

	public WeixinQrTask(WeixinActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private Void fetchWeixinQrTicket() {
		try {
			String mac = null;
			// The MAC address is only sent while the device has no stored Weixin QR code yet.
			if (activity.deviceInfo != null && (activity.deviceInfo.weixin_qr_code == null || activity.deviceInfo.weixin_qr_code.length() == 0) && activity.deviceInfo.mac_address != null) {
				// Colons are stripped, so AA:BB:CC becomes AABBCC.
				mac = activity.deviceInfo.mac_address.replace(":", "");
			}
			activity.qrCode = ManagerFactory.getDeviceManager().createWeiXinQrcode(activity.deviceLid, mac);
			WeixinActivity.logger.e("info.wchat_qr_ticket--" + activity.qrCode);
			// Without a device record the code is kept only on the activity and is not persisted.
			if (activity.deviceInfo != null) {
				activity.deviceInfo.weixin_qr_code = activity.qrCode;
				DeviceInfoDao.saveDeviceDetails(activity.deviceInfo);
			}
		} catch (LinkusException e) {
			WeixinActivity.logger.e(e);
		}
		return null;
	}

	@Override
	protected void onResult(Object result) {
		super.onResult(result);
		activity.showQrCode();
	}

	@Override
	protected final Object loadData() {
		return fetchWeixinQrTicket();
	}
}
