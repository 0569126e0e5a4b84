package net.alnetro.qinyuan.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat.Builder;

import java.util.HashSet;

import net.alnetro.linkus.helper.PreferenceUtil;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.activity.NotifiActivity;
import net.alnetro.qinyuan.activity.SkinMgrAllDeviceActivity;
import net.alnetro.qinyuan.bean.AlarmInfo;

/**
 * Posts and cancels the app's status bar notifications. Alarm, invite and cancel notices use the
 * alarm row id as notification id and are shown only while alarms are enabled in Settings.
 */
public final class NotificationHelper {

	private static final String ALARM_ENABLED = "alarm_enabled";
	/** Id of the skin update notice; 4 is the device hotspot notice. */
	private static final int SKIN_UPDATE_ID = 3;
	private static NotificationHelper instance;

	public static synchronized NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	private static NotificationManager manager() {
		return (NotificationManager) LinkusApplication.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE);
	}

	/** On unless turned off in Settings. */
	public boolean getAlarmEnabled() {
		return PreferenceUtil.getBoolean(LinkusApplication.getInstance(), ALARM_ENABLED);
	}

	public void setAlarmEnabled(boolean enabled) {
		PreferenceUtil.putBoolean(LinkusApplication.getInstance(), ALARM_ENABLED, enabled);
	}

	public void showNotification(int id, Notification notification) {
		manager().notify(id, notification);
	}

	public void cancelNotification(int id) {
		manager().cancel(id);
	}

	public void cancelAllNotifications() {
		manager().cancelAll();
	}

	/** Shows the message under the sender's name; a tap opens the notification list. */
	public void showAlarmNotification(Context context, AlarmInfo info, String name) {
		if (!getAlarmEnabled())
			return;
		Intent intent = new Intent(context, NotifiActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, (int) info._id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification((int) info._id, new Builder(context)
				.setSmallIcon(R.drawable.ic_push)
				.setContentTitle(name)
				.setContentText(info.text)
				.setTicker(info.text)
				.setWhen(info.time == 0 ? System.currentTimeMillis() : info.time)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(pending)
				.getNotification());
	}

	/** One notice for all device types with a newer skin; a tap opens the skin manager. */
	public void showSkinUpdateNotification(HashSet<Integer> deviceTypes) {
		Context context = LinkusApplication.getInstance();
		Intent intent = new Intent(context, SkinMgrAllDeviceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("device_types_have_skin_update", deviceTypes);
		PendingIntent pending = PendingIntent.getActivity(context, SKIN_UPDATE_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification(SKIN_UPDATE_ID, new Builder(context)
				.setSmallIcon(R.drawable.ic_push)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.plz_upgrade_skin))
				.setNumber(deviceTypes.size())
				.setAutoCancel(true)
				.setContentIntent(pending)
				.getNotification());
	}
}
