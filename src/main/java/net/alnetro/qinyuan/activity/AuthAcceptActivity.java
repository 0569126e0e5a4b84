/*
 * Shows one device-control invite stored as an alarm row and lets the user accept or refuse it.
 * The row is loaded through the content provider by the "alarm_info_id" extra, and the screen
 * closes at once if no row comes back. An invite that is already refused, accepted or canceled
 * only shows its state. Otherwise, the buttons lead to acceptInvite or rejectInvite, which call
 * the device manager, clear the notification, record the outcome on the alarm and close the
 * screen.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.AlarmInfo.DisposeType;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.qinyuan.settings.NotificationHelper;

public class AuthAcceptActivity extends BaseActivity {
	AlarmInfo alarmInfo;

	private TextView authMsgText;

	private Button refuseButton;

	private Button acceptButton;

	private TextView disposedText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_accept);
		// If the extra is missing, -1 is appended to the URI unchanged. That normally finds no
		// row, and the screen finishes.
		long aID = getIntent().getLongExtra("alarm_info_id", -1);
		Uri u = ContentUris.withAppendedId(AlnetroUris.CONTENT_ALARM_INFO_ID,
				aID);
		alarmInfo = null;
		Cursor c = LinkusApplication.getInstance().getContentResolver()
				.query(u, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			AlarmInfo ai = AlarmInfoDao.fromCursor(c);
			alarmInfo = ai;
			c.close();
		} 
		// With no row there is no invite to show.
		if (alarmInfo == null) {
			finish();
			return;
		}

		initViews();
		setTitleText(R.string.apply_for_device_control);
		super.funButton.setOnClickListener(new AuthAcceptSubmitListener(this));
		authMsgText = (TextView) findViewById(R.id.auth_msg);
		disposedText = (TextView) findViewById(R.id.disposed_text);
		refuseButton = (Button) findViewById(R.id.refuse_auth);
		acceptButton = (Button) findViewById(R.id.accept_auth);

		authMsgText.setText(alarmInfo.text);
		
		// Each of the three handled states hides both buttons and shows its label. Any other
		// dispose type, including null, wires both buttons to clickListener instead.
		if(DisposeType.REFUSED == alarmInfo.disposeType) {
			refuseButton.setVisibility(View.GONE);
			acceptButton.setVisibility(View.GONE);
			disposedText.setVisibility(View.VISIBLE);
			disposedText.setText(R.string.rejected);
		} else if(DisposeType.ACCEPTED == alarmInfo.disposeType) {
			refuseButton.setVisibility(View.GONE);
			acceptButton.setVisibility(View.GONE);
			disposedText.setVisibility(View.VISIBLE);
			disposedText.setText(R.string.accepted);
		} else if(DisposeType.CANCELED == alarmInfo.disposeType) {
			refuseButton.setVisibility(View.GONE);
			acceptButton.setVisibility(View.GONE);
			disposedText.setVisibility(View.VISIBLE);
			disposedText.setText(R.string.canceled);
		} else {
			refuseButton.setOnClickListener(clickListener);
			acceptButton.setOnClickListener(clickListener);
		}

	}

	/**
	 * The device must already be in the local device table, since its stored DeviceQrInfo is sent
	 * with the refusal. If the SDK call throws, the notification and the alarm state are left as
	 * they were, and the screen stays open showing the error.
	 */
	static void rejectInvite(AuthAcceptActivity activity) {
		DeviceInfoDB deviceInfo = DeviceInfoDao.findByJid(activity.alarmInfo.device_jid);
		if (deviceInfo == null) {
			activity.showToastResource(R.string.wrong_qrcode_format);
		} else {
			try {
				ManagerFactory.getDeviceManager().rejectDeviceControlInvite(
						deviceInfo.getDeviceQrInfo(), activity.alarmInfo.invite_uid);
				// The notification id is the alarm row id narrowed to int, so it matches only if
				// the notification was posted under that same value.
				NotificationHelper.getInstance().cancelNotification((int) activity.alarmInfo._id);
				AlarmInfoDao.disposeAlarm(activity.alarmInfo._id, DisposeType.REFUSED);
				activity.finishWithAnimation();
			} catch (LinkusException e) {
				activity.showError(e);
			}
		}
	}

	/**
	 * The flow matches rejectInvite, but the alarm is marked ACCEPTED. If the SDK call throws, the
	 * screen stays open with the error, and the notification and alarm are unchanged.
	 */
	static void acceptInvite(AuthAcceptActivity activity) {
		DeviceInfoDB deviceInfo = DeviceInfoDao.findByJid(activity.alarmInfo.device_jid);
		if (deviceInfo == null) {
			activity.showToastResource(R.string.wrong_qrcode_format);
		} else {
			try {
				// Set before the request is sent, and not cleared if the request throws. The new
				// device then opens its profile screen, as an added one does.
				CoreService.pendingDeviceLid = activity.alarmInfo.device_jid;
				ManagerFactory.getDeviceManager().acceptDeviceControlInvite(
						deviceInfo.getDeviceQrInfo(), activity.alarmInfo.invite_uid);
				NotificationHelper.getInstance().cancelNotification((int) activity.alarmInfo._id);
				AlarmInfoDao.disposeAlarm(activity.alarmInfo._id, DisposeType.ACCEPTED);
				activity.finishWithAnimation();
			} catch (LinkusException e) {
				activity.showError(e);
			}
		}
	}

	@Override
	public final void onRetryLoading() {
	}

	private View.OnClickListener clickListener = new AuthAcceptClickListener(this);

}
