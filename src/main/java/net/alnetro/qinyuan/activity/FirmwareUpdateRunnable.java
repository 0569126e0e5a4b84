/*
 * Applies a firmware download response to the detail screen on the UI thread.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;

final class FirmwareUpdateRunnable implements Runnable {
    private final DownloadResponse response;
    final DetailFirmwareUpdateListener listener;

    FirmwareUpdateRunnable(DetailFirmwareUpdateListener listener, DownloadResponse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public final void run() {
        switch (this.response.status) {
            // Only status 0 is acted on: it clears the activity's stored firmware update infos and
            // hides the update icon. Every other status leaves the screen unchanged.
            case 0:
                DetailActivity.clearFirmwareUpdateInfos(this.listener.activity);
                this.listener.activity.updateSoftwareIcon.setVisibility(View.GONE);
                break;
        }
    }
}
