/*
 * Sends one CWMP RPC query string to a device in the background. The request is a SET when mode is
 * 1 and a GET otherwise, and it goes through the device manager together with the activity's QR
 * info. Errors are logged and stored in lastException. onResult shows an error only for SET
 * requests, so a failed GET gives no feedback.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.manager.DeviceManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;

import org.jivesoftware.smack.packet.IQ;

/**
 * 发送cwmprpc查询/设置消息任务
 * 
 */
final class CwmprpcSendTask extends DataLoader {

	final DeviceDataActivity activity;

	private String deviceLid;
	// 1 为设置，其它为查询
	private int mode;
	private String query;

	private LinkusException lastException;

	public CwmprpcSendTask(DeviceDataActivity activity, String deviceLid,
			int mode, String query) {
		super(activity);
		this.activity = activity;
		this.deviceLid = deviceLid;
		this.mode = mode;
		this.query = query;
	}

	private Void sendCwmprpc() {
		try {
			CwmprpcIQ iq;
			if (mode == 1) {
				iq = DeviceManager.createCwmprpcIQ(LinkusApplication.getCurrentUser().userBareAddress,
						deviceLid, IQ.Type.SET);
			} else {
				iq = DeviceManager.createCwmprpcIQ(LinkusApplication.getCurrentUser().userBareAddress,
						deviceLid, IQ.Type.GET);
			}
			iq.setCwmprpcQueryStr(query);
			ManagerFactory.getDeviceManager().sendCwmprpcIQ(iq, activity.qrInfo);
		} catch (LinkusException e) {
			DeviceDataActivity.logger.w(e);
			this.lastException = e;
		}
		// Always returns null; success or failure is carried only by lastException.
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		super.onResult(result);
		if (lastException != null && mode == 1) {
			activity.showError(lastException);
		}
	}

	@Override
	protected final Object loadData() {
		return sendCwmprpc();
	}

}
