/*
 * Reports progress in percent, then success or a LinkusException, each for one device address.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.LinkusException;

public interface BleOTAListener {
	void onProgress(String deviceAddress, int percent);

	void onSuccess(String deviceAddress);

	void onError(String deviceAddress, LinkusException exception);
}
