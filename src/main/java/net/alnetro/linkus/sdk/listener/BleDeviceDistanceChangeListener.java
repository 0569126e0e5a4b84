/*
 * Receives a device address together with its new distance as a float.
 */
package net.alnetro.linkus.sdk.listener;

public interface BleDeviceDistanceChangeListener {
	void onBleDistanceChanged(String deviceAddress, float distance);
}
