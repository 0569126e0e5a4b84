/*
 * Posted to the main thread by WifiScanTask for each matching SSID; shows a notification saying
 * devices were found, and tapping it opens OnboardingSelectDeviceActivity and removes the
 * notification.
 */
package net.alnetro.qinyuan.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat.Builder;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.activity.OnboardingSelectDeviceActivity;
import net.alnetro.qinyuan.settings.NotificationHelper;

final class ScanFoundNotifyTask implements Runnable {
    final WifiScanTask task;

    ScanFoundNotifyTask(WifiScanTask wifiScanTask) {
        task = wifiScanTask;
    }
    @Override
    public final void run() {
        NotificationHelper instance = NotificationHelper.getInstance();
        // The application context is used throughout, which is why the intent needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context applicationContext = task.service.getApplicationContext();
        Intent intent = new Intent(applicationContext, OnboardingSelectDeviceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The app_name resource id serves as a fixed PendingIntent request code.
        // FLAG_ONE_SHOT allows the PendingIntent to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, R.string.app_name, intent, PendingIntent.FLAG_ONE_SHOT);
        // Posted with the fixed id argument 4; vibrate and sound are null and the defaults add
        // only the lights, it is not ongoing so it can be swiped away, and auto-cancel removes it
        // on tap. getNotification is the older builder call that returns the built notification.
        instance.showNotification(
        	4, new Builder(applicationContext)
                .setSmallIcon(R.drawable.ic_push)
                .setContentTitle(applicationContext.getString(R.string.discover_devices))
                .setContentText(applicationContext.getString(R.string.discover_devices_notification))
                .setOngoing(false)
                .setAutoCancel(true)
                .setVibrate(null)
                .setSound(null)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent)
                .getNotification());
    }
}
