/*
 * Turns a notice that someone cancelled the user's access to a device into a stored AUTH_CANCEL
 * alarm and a notification. It waits for the user's data to be ready and fills the alarm, using
 * fallbacks for blank names. It then inserts the alarm, marks any still-pending invite for the
 * same device and inviter as CANCELED, and shows the notification.
 */
package net.alnetro.qinyuan.service;

import android.text.TextUtils;

import net.alnetro.linkus.sdk.listener.CancelledAuthListener;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.AlarmInfo.DisposeType;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.settings.NotificationHelper;

import org.jivesoftware.smack.util.StringUtils;

final class CancelAuthListener implements CancelledAuthListener {

	final CoreService service;

	CancelAuthListener(CoreService service) {
		this.service = service;
	}

	@Override
	public final void beCancelled(String device_jid, String device_name, String from, String from_nickname) {
		// Notices queued while offline arrive during login, before the user's database can open.
		try {
			// If initialisation fails or the wait is interrupted, the notice is dropped without
			// being stored.
			if (!CoreService.waitForUserInit())
				return;
		} catch (InterruptedException e) {
			return;
		}
		if (AlarmInfo.interceptMsgByLid(device_jid))
			return;
		AlarmInfo authorizeAlarm = new AlarmInfo(AlarmInfo.Type.AUTH_CANCEL);
		authorizeAlarm.time = System.currentTimeMillis();
		authorizeAlarm.invite_uid = from;
		authorizeAlarm.invite_nickname = from_nickname;
		if (TextUtils.isEmpty(from_nickname))
			authorizeAlarm.invite_nickname = from;
		// This is the local part of the device JID with every "d" removed, and it is used only
		// when device_name is blank.
		String deviceId = StringUtils.parseName(device_jid).replace("d", "");
		authorizeAlarm.dev_nickname = device_name;
		if (TextUtils.isEmpty(device_name))
			authorizeAlarm.dev_nickname = deviceId;
		authorizeAlarm.text = String.format(service.getString(R.string.cancel_authorize_message), authorizeAlarm.dev_nickname);
		authorizeAlarm.device_jid = device_jid;

		DaoFactory.getAlarmInfoDao().insertAlarm(authorizeAlarm);

		// dispose invite message
		AlarmInfo pendingInvite = DaoFactory.getAlarmInfoDao().findPendingInvite(authorizeAlarm.device_jid, authorizeAlarm.invite_uid);
		// With no pending invite, only the new cancel alarm is kept.
		if (pendingInvite != null)
			DaoFactory.getAlarmInfoDao().disposeAlarm(pendingInvite._id, DisposeType.CANCELED);

		NotificationHelper.getInstance().showAlarmNotification(service.getApplicationContext(), authorizeAlarm,
			authorizeAlarm.invite_nickname);
	}

}
