/*
 * Handles an invitation to control a device once the user's data is ready. It saves the device
 * described by the QR info, builds an AUTH_INVITE alarm with fallback names and a message that
 * depends on the permission, and shows it as a notification. If an invite from the same sender for
 * the same device is still pending, that row is overwritten in place through the content resolver
 * instead of a second alarm being added.
 */
package net.alnetro.qinyuan.service;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

import net.alnetro.linkus.sdk.listener.InviteControlDeviceListener;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.settings.NotificationHelper;

import org.jivesoftware.smack.packet.RosterPacket.Auth;
import org.jivesoftware.smack.util.StringUtils;

final class InviteDeviceListener implements InviteControlDeviceListener {

	final CoreService service;

	InviteDeviceListener(CoreService service) {
		this.service = service;
	}

	@Override
	public final void onInvite(DeviceQrInfo qrInfo, String invitee, String from, String fromName, Auth auth) {
		// Notices queued while offline arrive during login, before the user's database can open.
		try {
			// A failed or interrupted wait drops the invite, including the device save below.
			if (!CoreService.waitForUserInit())
				return;
		} catch (InterruptedException e) {
			return;
		}
		if (AlarmInfo.interceptMsgByLid(qrInfo.LID))
			return;

		// save deviceInfo to local
		DeviceInfoDB deviceInfo = new DeviceInfoDB();
		// The device record is saved before the alarm is built, even when a pending invite already
		// exists.
		deviceInfo.setDeviceQrInfo(qrInfo);

		DeviceInfoDao dao = DaoFactory.getDeviceInfoDao();
		dao.saveDevice(deviceInfo);

		AlarmInfo alarmInfo = new AlarmInfo(AlarmInfo.Type.AUTH_INVITE);
		if (TextUtils.isEmpty(invitee))
			invitee = qrInfo.deviceid;
		if (TextUtils.isEmpty(fromName))
			fromName = from;

		// parseBareAddress removes any resource part, so the stored JID is in plain user@domain
		// form.
		alarmInfo.device_jid = StringUtils.parseBareAddress(qrInfo.LID);
		alarmInfo.time = System.currentTimeMillis();
		alarmInfo.invite_uid = from;
		alarmInfo.invite_nickname = fromName;
		alarmInfo.auth = auth;
		alarmInfo.dev_nickname = invitee;
		// An auth value of 2 selects the auth_write label for the message; any other value uses
		// auth_read.
		if (2 == auth.getValue())
			alarmInfo.text = String.format(service.getApplicationContext().getString(R.string.authorize_msg), fromName, from,
					invitee, qrInfo.deviceid, service.getApplicationContext().getString(R.string.auth_write));
		else
			alarmInfo.text = String.format(service.getApplicationContext().getString(R.string.authorize_msg), fromName, from,
					invitee, qrInfo.deviceid, service.getApplicationContext().getString(R.string.auth_read));

		AlarmInfo pendingInvite = DaoFactory.getAlarmInfoDao().findPendingInvite(qrInfo.LID, from);
		if (pendingInvite == null) {
			Uri uri = DaoFactory.getAlarmInfoDao().insertAlarm(alarmInfo);
			long _id = 0;
			try {
				// If the insert returned no parsable row ID, the error is logged and the alarm
				// keeps _id 0.
				_id = ContentUris.parseId(uri);
			} catch (Exception e) {
				CoreService.logger.e(e);
			}
			alarmInfo._id = _id;
		} else {
			// Reusing the pending row's ID makes the update replace that alarm's fields with the
			// new invite.
			alarmInfo._id = pendingInvite._id;
			AlarmInfoDao alarmDao = DaoFactory.getAlarmInfoDao();
			LinkusApplication.getInstance().getContentResolver().update(ContentUris.withAppendedId(AlnetroUris.CONTENT_ALARM_INFO_ID, alarmInfo._id), alarmDao.toContentValues(alarmInfo) , null, null);
		}
		NotificationHelper.getInstance().showAlarmNotification(service.getApplicationContext(), alarmInfo, alarmInfo.invite_nickname);
	}

}
