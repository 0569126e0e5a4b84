/*
 * Receives characteristic updates identified by device address, service UUID and characteristic
 * UUID.
 */
package net.alnetro.linkus.sdk.listener;

public interface BleValueUpdatedListener {
	/** value is the characteristic's bytes in Base64 */
	void onBleValueUpdated(String deviceAddress, String serviceUuid, String characteristicUuid, String value);
}
