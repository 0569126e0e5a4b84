/*
 * Hands each received broadcast, with its intent and context, to a PackageAddedTask submitted to
 * the shared TaskEngine, so the version check runs there rather than inside onReceive.
 */
package net.alnetro.qinyuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.alnetro.linkus.sdk.TaskEngine;

public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PackageAddedTask task = new PackageAddedTask(this, intent, context);
        TaskEngine.getInstance().submit(task);
    }

}
