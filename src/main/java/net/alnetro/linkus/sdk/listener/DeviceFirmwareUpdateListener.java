/*
 * Receives each DownloadResponse together with the lid it belongs to.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;

public interface DeviceFirmwareUpdateListener {
	void onResponse(String lid, DownloadResponse response);
}
