/*
 * On each broadcast it receives, starts CoreService when NetworkUtils reports the network
 * available, so the service's onStartCommand runs again; otherwise it only logs the disconnect.
 */
package net.alnetro.qinyuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.alnetro.linkus.helper.NetworkUtils;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.service.CoreService;

public class NetChangeReceiver extends BroadcastReceiver {
    private static LinkusLogger logger = LinkusLogger.getLogger(NetChangeReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.i("NetChangeReceiver...");
        // startService on a service that is already running does not create a second one; it only
        // delivers another onStartCommand, which queues a fresh LoginRecoverTask.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent it = new Intent(context, CoreService.class);
            context.startService(it);
        } else {
            logger.e("NetWork disconnect");
        }
    }

}
