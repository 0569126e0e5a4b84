/*
 * Runs on the UI thread and passes the child element XML of one CWMP RPC reply to
 * DeviceDataActivity.showDeviceData for the listener's activity.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;

final class CwmprpcResponseRunnable implements Runnable {

	final CwmprpcResponseListener parent;
	private final CwmprpcIQ iq;

	CwmprpcResponseRunnable(CwmprpcResponseListener parent, CwmprpcIQ iq) {
		this.parent = parent;
		this.iq = iq;
	}

	@Override
	public final void run() {
		DeviceDataActivity.showDeviceData(parent.activity,
				iq.getChildElementXML());
	}

}
