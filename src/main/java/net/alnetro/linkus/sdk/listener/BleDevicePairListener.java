/*
 * Callbacks for the stages of pairing; every callback except pairFailed names the device address.
 */
package net.alnetro.linkus.sdk.listener;

public interface BleDevicePairListener {
	void connected(String deviceAddress);

	void pairFailed();

	void pairStarted(String deviceAddress);

	void pairSuccessed(String deviceAddress);
}
