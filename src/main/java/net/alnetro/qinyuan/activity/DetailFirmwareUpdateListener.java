/*
 * Bridges SDK firmware callbacks to the detail screen: each matching response is wrapped with this
 * listener in a FirmwareUpdateRunnable and passed to runOnUiThread, which runs it at once on the
 * UI thread or posts it there otherwise.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;

/**
 * Passes firmware download responses to the UI thread, but only those for the device shown
 * (rosterItem.LID). Others are dropped.
 */
final class DetailFirmwareUpdateListener implements DeviceFirmwareUpdateListener {
    final DetailActivity activity;

    DetailFirmwareUpdateListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String deviceLid,
            DownloadResponse response) {
        // rosterItem.LID is on the left, so a null deviceLid simply fails the match.
        if (this.activity.rosterItem.LID.equals(deviceLid))
            this.activity.runOnUiThread(new FirmwareUpdateRunnable(this, response));
    }
}
