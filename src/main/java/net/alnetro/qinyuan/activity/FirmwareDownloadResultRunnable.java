/*
 * Handles one firmware download response on the UI thread. Status 0 clears the activity's
 * firmwareUpdateInfos and sets the function button back to its normal image; any other status
 * changes nothing.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;
import net.alnetro.qinyuan.R;

final class FirmwareDownloadResultRunnable implements Runnable {

	final FirmwareDownloadListener listener;
	private final DownloadResponse response;

	FirmwareDownloadResultRunnable(FirmwareDownloadListener listener,
			DownloadResponse response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public final void run() {
		switch (response.status) {
		case 0:
			listener.activity.firmwareUpdateInfos = null;
			listener.activity.setFunImage(R.drawable.btn_more_normal);
			break;
		default:
			break;
		}
	}

}
