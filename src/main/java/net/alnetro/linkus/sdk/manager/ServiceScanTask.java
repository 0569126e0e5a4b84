/*
 * Runs 300 ms after discovery or pairing on the shared pool. For each discovered service it resets
 * the cache map, reads every readable characteristic and subscribes to notifications for a fixed
 * set of short UUIDs, pausing 300 ms after each request. It then restarts RSSI polling.
 */
package net.alnetro.linkus.sdk.manager;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 扫描服务命令
 * 
 */
final class ServiceScanTask implements Runnable {
	
	private BlueToothDeviceConnector connector;
	
	ServiceScanTask(BlueToothDeviceConnector connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		if (null != connector.gatt) {
			List<BluetoothGattService> services = connector.gatt.getServices();
			for (BluetoothGattService bluetoothGattService : services) {
				HashMap<String, String> characteristics = new HashMap<String, String>();
				String toShortUuid = BlueToothDeviceConnector.toShortUuid(bluetoothGattService.getUuid().toString());
				// Replacing the map drops this service's earlier cached values; the reads below
				// refill it through handleNotification.
				connector.characteristicValues.put(toShortUuid, characteristics);
				List<BluetoothGattCharacteristic> characteristicsList = bluetoothGattService.getCharacteristics();
				for (BluetoothGattCharacteristic characteristic : characteristicsList) {
					int pro = characteristic.getProperties();
					if ((pro & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
						connector.readCharacteristic(characteristic);
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if ((pro & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
						String uuid = characteristic.getUuid().toString();
						// Only these notifiable characteristics are subscribed; the check is a
						// text search in one comma-separated string.
						if ("FF11,FF12,FF04,2A19,FFC1,FFC2,FF21,FF22,FF23,FF24,FF25,FF26,FF27,FF28,FF29".contains(BlueToothDeviceConnector.toShortUuid(uuid))) {
							connector.setNotification(characteristic, true);
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// The previous poller is cancelled first, so repeated scans keep a single 1500 ms RSSI
			// poll whose results arrive in onReadRemoteRssi.
			connector.cancelRssiPolling();
			if (null == connector.rssiFuture) {
				// poll the remote RSSI every 1500 milliseconds
				connector.rssiFuture = BlueToothDeviceConnector.scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
					@Override
					public void run() {
						if (null != connector.gatt) {
							connector.gatt.readRemoteRssi();
						}
					}
				}, 0, 1500, TimeUnit.MILLISECONDS);
			}
		}
	}

}
