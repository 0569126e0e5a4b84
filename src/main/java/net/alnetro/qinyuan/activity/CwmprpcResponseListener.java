/*
 * Receives successful CWMP RPC replies. Only a reply whose sender bare address equals the shown
 * device's LID is handed to the UI thread through CwmprpcResponseRunnable; all others are dropped.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.listener.SuccessListener;

import org.jivesoftware.smack.util.StringUtils;

final class CwmprpcResponseListener implements SuccessListener {

	final DeviceDataActivity activity;

	CwmprpcResponseListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		CwmprpcIQ iq = (CwmprpcIQ) result;
		if (activity.rosterItem.LID.equals(StringUtils.parseBareAddress(iq
				.getFrom()))) {
			activity.runOnUiThread(new CwmprpcResponseRunnable(this, iq));
		}
	}
}
