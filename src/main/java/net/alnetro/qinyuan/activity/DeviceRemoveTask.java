/*
 * Removes the device shown by a DetailActivity in the background. BLE devices are removed through
 * the Bluetooth device manager. For other devices, a factory reset is sent first when isAuthOwner
 * is true, then the device is removed from the roster, and then its local device-info row is
 * deleted. onPreExecute shows the loading indicator; onResult hides it and then either returns to
 * the caller or shows the error.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentResolver;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.provider.AlnetroUris;

/**
 * 删除设备任务
 * 
 */
final class DeviceRemoveTask extends DataLoader {

	final DetailActivity activity;
	LinkusException lastException;

	public DeviceRemoveTask(DetailActivity activity) {
		super(activity, activity.nextRequestCode());
		this.activity = activity;
	}

	private Void removeDevice() {
		try {
			if (activity.rosterItem.isBLEDevice()) {
				ManagerFactory.getBlueToothDeviceManager().removeBleDevice(
						activity.rosterItem.LID);
			} else {
				// A failed factory reset is only logged, so roster removal still runs afterwards.
				try {
					if (activity.rosterItem.isAuthOwner()) {// 授权者要恢复出厂设置
						ManagerFactory.getDeviceManager().factoryReset(
								LinkusApplication.getCurrentUser().userBareAddress,
								activity.deviceLid, activity.deviceInfo.getDeviceQrInfo());
					}
				} catch (LinkusException e2) {
					DetailActivity.logger.e(e2);
				}
				ManagerFactory.getRosterManager()
						.removeRoster(activity.deviceLid);

				// 清除设备信息
				// The local record is deleted only if removeRoster returned without an exception;
				// otherwise the row stays.
				String jid = activity.deviceLid;
				ContentResolver resolver = LinkusApplication.getInstance().getContentResolver();
				resolver.delete(AlnetroUris.CONTENT_DEVICE_INFO, "devjid = ?",
						new String[] { jid });
			}
		} catch (LinkusException e1) {
			DetailActivity.logger.e(e1);
			this.lastException = e1;
		}
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		super.onResult(result);
		activity.hideLoading();
		// Only the outer catch sets lastException, so a failed reset on its own still counts as
		// success and returns to the caller.
		if (lastException == null) {
			activity.goBackToCaller();
		} else {
			activity.showError(lastException);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showLoading();
	}

	@Override
	protected final Object loadData() {
		return removeDevice();
	}

}
