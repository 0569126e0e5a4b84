/*
 * When the broadcast concerns this app's own package, drops a stored pending update that the
 * installed version already meets: it cancels that update through ApkUpdateManager and clears the
 * ApkVersionInfo kept in SettingsStore.
 */
package net.alnetro.qinyuan.receiver;

import android.content.Context;
import android.content.Intent;

import net.alnetro.linkus.helper.AppUtils;
import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.download.ApkUpdateManager;
import net.alnetro.qinyuan.settings.SettingsStore;

final class PackageAddedTask implements Runnable {
    final PackageAddedReceiver receiver;
    private final Intent intent;
    private final Context context;

    PackageAddedTask(PackageAddedReceiver packageAddedReceiver, Intent intent, Context context) {
        receiver = packageAddedReceiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void run() {
        // Only a data string ending with this app's package name passes; broadcasts for any other
        // package do nothing.
        if (intent.getDataString().endsWith(context.getPackageName())) {
            ApkVersionInfo apkVersion = SettingsStore.getInstance().getApkVersionInfo();

            // Example: a stored version_code of 12 with installed version 12 or 13 cancels and
            // clears the record; installed 11 keeps it, and no stored record means nothing to do.
            if (apkVersion != null && apkVersion.version_code <= AppUtils.getVersionCode(context, context.getPackageName())) {
                ApkUpdateManager.getInstance().cancelUpdate(apkVersion);
                SettingsStore.getInstance().clearApkVersionInfo();
            }
        }
    }
}
