package net.alnetro.qinyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import net.alnetro.linkus.sdk.manager.ManagerFactory;

/**
 * 用于监听WiFi状态的广播
 */
public class OnboardingDirectActivity$NetChangeReceiver extends BroadcastReceiver {

    final OnboardingDirectActivity activity;

    public OnboardingDirectActivity$NetChangeReceiver(OnboardingDirectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives the activity that registered this receiver.
        Context myContext = activity.getApplicationContext();
        WifiManager wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String newSsid = null;
        if (wifiInfo != null && wifiInfo.getSSID() != null) {
            // Quotes are stripped so the name can be compared with the plain SSID and the prefix
            // test.
            newSsid = wifiInfo.getSSID().replaceAll("\"", "");
        }

        // While idle, only a network whose name starts with "Alnetro" arms a pending start; joining
        // any other network disarms it, so only the latest change counts.
        if (!activity.activating) {
            // send pending request
            if (!TextUtils.isEmpty(newSsid) && newSsid.startsWith("Alnetro")) {
                activity.deviceSsid = newSsid;
                activity.pendingStart = true;
            } else {
                activity.pendingStart = false;
            }
            return;
        } else {
            // Only the supportsV2 flow reacts here, and only until its single handshake is done.
            if (activity.supportsV2
                    && (!TextUtils.isEmpty(newSsid))
                    && !activity.handshakeDone
                    && activity.activating) {
                String target = activity.ssid;
                // Back on the home network, compared ignoring case, triggers the handshake; any
                // other network shows the reconnect hint instead.
                if (target.equalsIgnoreCase(newSsid)) {
                    ManagerFactory.getOnboardingManager().onbdHandshake();
                    Log.e("NetChangeReceiver", "handshakeinvoked:" + newSsid);
                    activity.handshakeDone = true;
                    activity.showFailedText(activity.connectOriWifiText);
                    activity.runOnUiThread(new HideDirectViewsRunnable(activity));
                } else {
                    activity.runOnUiThread(new ShowConnectWifiHintRunnable(activity));
                }
                return;
            }
        }
    }
}
