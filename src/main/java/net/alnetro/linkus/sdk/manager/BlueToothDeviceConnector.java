/*
 * Manages one Bluetooth LE GATT connection to a device. connect opens the GATT, and the callback
 * starts service discovery. Discovery then either runs a pairing exchange over the FF00 service
 * or, when the device is already paired, writes a fixed value to FF03 and schedules a
 * ServiceScanTask that reads, subscribes and starts RSSI polling. Reads and notifications land in
 * handleNotification, which caches values as Base64 in characteristicValues under short service
 * and characteristic UUIDs and reports them to the device manager. Writes pass through a
 * single-thread executor and the writing flag so only one GATT write is outstanding; disconnect
 * tears down executors, scheduled tasks and the GATT.
 */
package net.alnetro.linkus.sdk.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;

/**
 * LE设备连接连接
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
final class BlueToothDeviceConnector {

	static LinkusLogger logger = LinkusLogger.getLogger(BlueToothDeviceConnector.class.getSimpleName());
	/**
	 * Static pool of three threads shared by every connector; it runs service scans, RSSI polling,
	 * firmware uploads and the polling callables of writeAndWaitForResponse and
	 * FirmwareUploadTask.
	 */
	final static ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(3);

	/**
	 * Set per connection by connect. It decides whether discovery leads to the pairing exchange or
	 * to the paired data path, and it turns true in handleNotification when the FF02 pairing state
	 * reports 2.
	 */
	boolean paired = false;
	/**
	 * Latest FFC2 value while a firmware upload runs. FirmwareUploadTask takes the block number
	 * from its first two bytes and sets it back to null to wait for the next one. It is volatile
	 * because the GATT callback thread sets it while the upload thread polls it.
	 */
	volatile byte[] responseValue;
	/**
	 * Stored by connect; createRosterItem reports it only when it lies in 2001..3000 and reports
	 * 2001 otherwise.
	 */
	private int deviceType = 0;
	BluetoothDevice device;
	String deviceAddress;

	private Context context;
	private BluetoothAdapter bluetoothAdapter = null;
	/**
	 * Null before connect and after disconnect; most methods below check it and do nothing while
	 * it is null.
	 */
	BluetoothGatt gatt = null;
	int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	/**
	 * Values as Base64 text, keyed first by short service UUID and then by short characteristic
	 * UUID, for example "FF00" then "FF03". A missing entry means no value has arrived yet, and
	 * writeAndWaitForResponse and FirmwareUploadTask poll for exactly that.
	 */
	Map<String, HashMap<String, String>> characteristicValues = new HashMap<String, HashMap<String, String>>();
	BlueToothDeviceManager deviceManager;
	/**
	 * Set by ServiceScanTask and cleared by cancelRssiPolling.
	 */
	ScheduledFuture<?> rssiFuture;
	private ScheduledFuture<?> readFuture;
	private Future<?> firmwareFuture;
	/**
	 * Created lazily by enqueueWrite; its single thread runs queued writes in submission order.
	 * disconnect shuts it down and nulls it.
	 */
	private ExecutorService writeExecutor;
	private final Object writeLock = new Object();
	/** A write waits for the previous one's onCharacteristicWrite, since the GATT takes one at a time. */
	private boolean writing = false;

	private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// The discovery result arrives in onServicesDiscovered. The state is set right
				// here, so isConnected is already true before discovery finishes.
				boolean result = gatt.discoverServices();
				connectionState = BluetoothProfile.STATE_CONNECTED;
				logger.e("onConnectionStateChange: Attempting to start service discovery:" + result);
				if (device != null) {
					// Only a paired device is registered as connected and reported available; an
					// unpaired one only triggers notifyConnected while pairing proceeds.
					if (paired) {
						deviceManager.addConnectedDevice(device.getAddress(), BlueToothDeviceConnector.this);
						RosterItem rosterItem = createRosterItem();
						rosterItem.presenceType = PresenceManager.getAvailablePresence().getType().name();
						deviceManager.notifyPresenceChange(rosterItem);
					} else {
						deviceManager.notifyConnected(deviceAddress);
					}
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				logger.e("onConnectionStateChange: failed to connect to device!");
				connectionState = BluetoothProfile.STATE_DISCONNECTED;
				if (device != null) {
					if (paired) {
						RosterItem rosterItem = createRosterItem();
						rosterItem.presenceType = PresenceManager.getUnavailablePresence().getType().name();
						deviceManager.notifyPresenceChange(rosterItem);
					}
					deviceManager.removePendingConnection(device.getAddress());
				}
				disconnect();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			// A paired device gets the fixed FF03 write and a scan scheduled 300 ms later. An
			// unpaired device first subscribes to FF02, and its FF03 write waits for
			// onDescriptorWrite.
			if (paired) {
				writeCharacteristicString("FF00", "FF03", "U2VhaW5nVHJ1c3Q=");
				scheduleReadTask();
			} else {
				enablePairingNotify();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				handleNotification(characteristic);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			logger.w("onDescriptorWrite:" + descriptor.getUuid().toString() + status);
			// While unpaired, the completed FF02 subscription from enablePairingNotify is what
			// triggers the FF03 write.
			if (!paired) {
				writeCharacteristicString("FF00", "FF03", "U2VhaW5nVHJ1c3Q=");
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			// The write slot is released whatever the status. Without this, the next task in
			// enqueueWrite would wait until disconnect resets the flag.
			synchronized (writeLock) {
				writing = false;
				writeLock.notifyAll();
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				String characteristicuuid = characteristic.getUuid().toString();
				String shotuuid = toShortUuid(characteristicuuid);
				logger.w("----write Characteristic callback: " + shotuuid + "----");
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			handleNotification(characteristic);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				float absRssi = Math.abs(rssi);
				// Distance estimate 10^((|rssi| - 49) / 40). For example, rssi -89 gives
				// 10^(40/40) = 10, and rssi -49 gives 1.
				float distance = (float) Math.pow(10, (absRssi - 49) / 40);
				logger.v("onReadRemoteRssi:" + rssi + " --distance:" + distance);
				deviceManager.notifyDistanceChanged(deviceAddress, distance);
			}
		}
	};

	/**
	 * Reads the first 8 bytes as two little-endian 16-bit values and a 4-character string, and
	 * returns null for a null or shorter payload. The first value is shifted right by one, so
	 * bytes 0x0A, 0x01 give 0x010A >> 1 = 133. Element 3 of the array is always null.
	 */
	static Object[] parseResponse(byte[] payload) {
		Object[] response = null;
		if (null != payload && payload.length >= 8) {
			response = new Object[4];
			try {
				response[0] = ((payload[0] & 0xFF) | (payload[1] << 8 & 0xFF00)) >> 1;
				response[1] = (payload[2] & 0xFF) | (payload[3] << 8 & 0xFF00);
				response[2] = new String(payload, 4, 4);
			} catch (Exception e) {
				logger.e(e);
				response = null;
			}
		}
		return response;
	}

	/**
	 * The default adapter is null on hardware without Bluetooth, and connect then returns false.
	 */
	protected BlueToothDeviceConnector(Context context) {
		this.context = context;
		if (null == bluetoothAdapter) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		deviceManager = ManagerFactory.getBlueToothDeviceManager();
	}

	/**
	 * Keeps the part before the first dash and, when it is 8 characters long, its last 4,
	 * upper-cased. So "0000ff02-0000-1000-8000-00805f9b34fb" becomes "FF02". A string without
	 * dashes is only upper-cased, unless it is exactly 8 characters long.
	 */
	public static String toShortUuid(String uuid) {
		String[] split = uuid.split("-");
		if (null != split && split.length > 0) {
			uuid = split[0];
			if (uuid.length() == 8) {
				uuid = uuid.substring(4, 8);
			}
		}
		return uuid.toUpperCase();
	}

	/**
	 * Creates the service map on first use. The manager is notified on every call, even when the
	 * value is unchanged.
	 */
	private void cacheValue(String serviceUUID, String characteristicUUID, String value) {
		HashMap<String, String> characteristics = characteristicValues.get(serviceUUID);
		if (null == characteristics) {
			characteristics = new HashMap<String, String>();
			characteristicValues.put(serviceUUID, characteristics);
		}
		characteristics.put(characteristicUUID, value);
		deviceManager.notifyValueUpdated(deviceAddress, serviceUUID, characteristicUUID, value);
	}

	/**
	 * remove cached value
	 * 
	 * @param serviceUuid -- the uuid of service, key in {@link #characteristicValues}
	 * @param characteristicUuid -- the uuid of characteristic, key in the service's <characteristic, value> map
	 */
	final void removeCachedValue(String serviceUuid, String characteristicUuid) {
		// A missing service map means nothing is cached, so nothing needs removing.
		if (null != characteristicValues.get(serviceUuid)) {
			characteristicValues.get(serviceUuid).remove(characteristicUuid);
		}
	}
	
	/**
	 * Hands the characteristic to the write thread. That thread waits on writeLock until no write
	 * is pending, marks writing and starts the GATT write. The caller must set the
	 * characteristic's value before calling.
	 */
	private synchronized void enqueueWrite(final BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || gatt == null) {
			logger.e("BluetoothAdapter not initialized");
			return;
		}
	    if (writeExecutor == null || writeExecutor.isShutdown()) {
	        writeExecutor = Executors.newFixedThreadPool(1);
	    }
	    writeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (writeLock) {
					try {
						while (writing) {
							writeLock.wait();
						}
					} catch (InterruptedException e) {
						// An interrupt, such as shutdownNow from disconnect, drops this write and
						// leaves the flag alone.
						return;
					}
					writing = true;
					// A false return means no onCharacteristicWrite will come, so the slot is
					// freed immediately.
					if (!gatt.writeCharacteristic(characteristic)) {
						writing = false;
					}
				}
			}
	    });
	}

	/**
	 * Requires device, which connect sets.
	 */
	final RosterItem createRosterItem() {
		RosterItem rosterItem = new RosterItem(device.getAddress());
		if (deviceType > 2000 && deviceType <= 3000) {
			rosterItem.devicetype = deviceType;
		} else {
			rosterItem.devicetype = 2001;
		}
		return rosterItem;
	}

	/**
	 * 取消读取远程RSSI
	 */
	final void cancelRssiPolling() {
		if (null != rssiFuture) {
			rssiFuture.cancel(true);
			rssiFuture = null;
		}
	}
	
	/**
	 * 取消读取数据任务
	 */
	private void cancelReadTask() {
		if (null != readFuture) {
			readFuture.cancel(true);
			readFuture = null;
		}
	}
	
	/**
	 * 300毫秒后扫描服务并读取数据
	 */
	final void scheduleReadTask() {
		// Cancelling first keeps at most one scan pending, so a repeated call restarts the 300 ms
		// delay.
		cancelReadTask();
		if (null == readFuture) {
			readFuture = scheduledExecutor.schedule(new ServiceScanTask(this), 300, TimeUnit.MILLISECONDS);
		}
	}
	
	/**
	 * determine whether the firmwareTask is running
	 */
	private boolean isFirmwareRunning() {
		// True from submission until the upload finishes, fails or is cancelled. While it is true,
		// FFC2 values on FFC0 go to responseValue instead of the cache.
		return null != firmwareFuture && !firmwareFuture.isDone();
	}

	/**
	 * Collect the cached values of the given characteristics
	 * 
	 * @param serviceCharacteristicUUIDMap <service, characteristics>
	 */
	public final Map<String, HashMap<String, String>> readCharacteristics(final Map<String, Set<String>> serviceCharacteristicUUIDMap) {
		// Every requested service gets an entry, possibly an empty one; characteristics whose
		// cached value is missing or empty are left out.
		Map<String, HashMap<String, String>> characteristicValues = new HashMap<String, HashMap<String, String>>();
		for (String serviceUUID : serviceCharacteristicUUIDMap.keySet()) {
			HashMap<String, String> valuesMap = new HashMap<String, String>();
			Set<String> characteristicUUIDSet = serviceCharacteristicUUIDMap.get(serviceUUID);
			for (String characteristicUUID : characteristicUUIDSet) {
				String cachedValue = getCachedValue(serviceUUID, characteristicUUID);
				if (!TextUtils.isEmpty(cachedValue)) {
					 valuesMap.put(characteristicUUID, cachedValue);
				}
			}
			characteristicValues.put(serviceUUID, valuesMap);
		}
		return characteristicValues;
	}

	/**
	 * Enable pairing notification
	 */
	public final void enablePairingNotify() {
		// Does nothing before connect has created the GATT. The FF02 descriptor write it starts
		// completes in onDescriptorWrite.
		if (gatt != null) {
			deviceManager.notifyPairStarted(deviceAddress);
			BluetoothGattCharacteristic characteristic = findCharacteristic("FF00", "FF02");
			setNotification(characteristic, true);
		}
	}

	/**
	 * Reads characteristic from device
	 */
	public final void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || gatt == null || characteristic == null) {
			logger.e("BluetoothAdapter not initialized");
			return;
		}
		logger.w("----to read Characteristic: " + toShortUuid(characteristic.getUuid().toString()));
		// The result arrives asynchronously in onCharacteristicRead and is cached through
		// handleNotification only on success.
		gatt.readCharacteristic(characteristic);

	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            c to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */
	public final void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (bluetoothAdapter == null || gatt == null) {
			logger.e("BluetoothAdapter not initialized");
			return;
		}
		gatt.setCharacteristicNotification(characteristic, enabled);
		// Client Characteristic Configuration descriptor. Writing it asks the peer to start or
		// stop sending notifications, while setCharacteristicNotification only controls local
		// delivery.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		if (descriptor != null) {
			if (enabled) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			} else {
				descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			}
			boolean flag = gatt.writeDescriptor(descriptor);
			logger.w("setCharacteristicNotification write descriptor" + flag + characteristic.getUuid().toString());
		}
	}

	/**
	 * Synchronized so two callers cannot both pass the running check; at most one upload runs per
	 * connector. A missing file throws -1001 before anything is submitted, and the task closes the
	 * file it is given.
	 */
	public final synchronized void startFirmwareUpdate(File firmwareFile) throws LinkusException {
		if (isFirmwareRunning()) {
			throw new LinkusException(-1016);
		}
		try {
			RandomAccessFile randomAccessFile = new RandomAccessFile(firmwareFile, "r");
			firmwareFuture = scheduledExecutor.submit(new FirmwareUploadTask(this, randomAccessFile));
		} catch (FileNotFoundException e) {
			logger.e(e);
			throw new LinkusException(-1001);
		}
	}

	/**
	 * Read specified characteristic of the device
	 */
	public final void readCharacteristicById(String serviceUUID, String characteristicUUID) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);
		readCharacteristic(characteristic);
	}

	/**
	 * Write string value to specified characteristic of the device
	 */
	public final void writeCharacteristicString(String serviceUUID, String characteristicUUID, String stringValue) {
		// A null characteristic UUID or value writes and caches nothing.
		if (characteristicUUID == null || stringValue == null) {
			return;
		}
		BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);
		if (characteristic != null) {
			characteristic.setValue(stringValue);
			enqueueWrite(characteristic);
			try {
				// The cache stores the written bytes in the platform charset, Base64-encoded,
				// which matches the format of notified values.
				String value = Base64.encodeToString(stringValue.getBytes(), Base64.DEFAULT);
				cacheValue(serviceUUID, characteristicUUID, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Caches the written value. Callers expecting a reply in the cache use
	 * writeCharacteristicValue with cache false instead.
	 */
	public final void writeCharacteristic(String serviceUUID, String characteristicUUID, byte[] value) {
		writeCharacteristicValue(serviceUUID, characteristicUUID, value, true);
	}

	/**
	 * Write value to specified characteristic of the device
	 * 
	 * @param cache
	 *            whether the written value is cached
	 */
	public final void writeCharacteristicValue(String serviceUUID, String characteristicUUID, byte[] value, boolean cache) {
		if (characteristicUUID == null || value == null) {
			return;
		}
		BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);

		// An unknown service or characteristic, or no GATT yet, is logged and nothing is written.
		if (null == characteristic) {
			logger.e("SID: " + serviceUUID + "; cid: " + characteristicUUID + ";  BluetoothGattCharacteristic not exsit");
			return;
		}

		characteristic.setValue(value);
		enqueueWrite(characteristic);

		// writeAndWaitForResponse and the firmware upload pass false, so only a device reply fills
		// the entry they poll.
		if (cache) {
			try {
				String base64Value = Base64.encodeToString(value, Base64.DEFAULT);
				logger.e("writeCharacteristicValueBase64: " + base64Value);
				cacheValue(serviceUUID, characteristicUUID, base64Value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Write arbitrary content to arbitrary characteristic on device
	 * 
	 * @param serviceUUID
	 *            service of the characteristic
	 * @param characteristicUUID
	 *            characteristic to write to
	 * @param base64
	 *            base64 encoded byte value
	 */
	public final void writeCharacteristicBase64(String serviceUUID, String characteristicUUID, String base64) {
		if (characteristicUUID == null || base64 == null) {
			return;
		}
		BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);
		if (characteristic != null) {
			try {
				// Malformed Base64 throws here, before anything is written; the caught exception
				// is only printed.
				byte[] value = Base64.decode(base64, Base64.DEFAULT);
				characteristic.setValue(value);
				enqueueWrite(characteristic);
				logger.d("writeCharacteristicValueBase64: " + (int) value[0]);
				cacheValue(serviceUUID, characteristicUUID, base64);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param serviceUUID short uuid of the service
	 * @param characteristicUUID short uuid of the characteristic
	 * @return the characteristic, or null if not found
	 */
	public final BluetoothGattCharacteristic findCharacteristic(String serviceUUID, String characteristicUUID) {
		// Searches the discovered services and their characteristics linearly, comparing short
		// UUIDs case-insensitively; the first match wins.
		if (gatt != null) {
			List<BluetoothGattService> services = gatt.getServices();

			for (BluetoothGattService service : services) {
				if (serviceUUID.equalsIgnoreCase(toShortUuid(service.getUuid().toString()))) {
					List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
					for (BluetoothGattCharacteristic characteristic : characteristics) {
						if (characteristicUUID.equalsIgnoreCase(toShortUuid(characteristic.getUuid().toString()))) {
							return characteristic;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param serviceUUID
	 * @param characteristicUUID
	 * @param value
	 * @return characteristic value
	 * @throws LinkusException
	 */
	public final synchronized String writeAndWaitForResponse(final String serviceUUID, final String characteristicUUID, byte[] value) throws LinkusException {
		// Clears the entry and writes without caching, then polls the cache on the shared pool
		// until a read or notification refills it, for up to 10 seconds. It returns the Base64
		// reply. A timeout throws -1015 and an interrupt throws -1000, and both cancel the poller.
		// It is synchronized so concurrent callers do not clear each other's entry.
		removeCachedValue(serviceUUID, characteristicUUID);
		writeCharacteristicValue(serviceUUID, characteristicUUID, value, false);
		Future<String> submit = scheduledExecutor.submit(new Callable<String>() {
			@Override
			public String call() {
				String cachedValue = null;
				while (null == (cachedValue = getCachedValue(serviceUUID, characteristicUUID)) && !Thread.currentThread().isInterrupted());
				return cachedValue;
			}
		});
		try {
			return submit.get(10000L, TimeUnit.MILLISECONDS);
		} catch (CancellationException e) {
			throw new LinkusException(-1000);
		} catch (InterruptedException e) {
			submit.cancel(true);
			throw new LinkusException(-1000);
		} catch (ExecutionException e) {
			throw new LinkusException(-1015);
		} catch (TimeoutException e) {
			submit.cancel(true);
			throw new LinkusException(-1015);
		}
	}

	/**
	 * 
	 * @param serviceUuid
	 * @return <characteristic, value>
	 */
	public final Map<String, String> getCharacteristicValues(String serviceUuid) {
		// Returns the live cache map, not a copy, so later updates show through it. The result is
		// null for a null or unknown service.
		return null == serviceUuid ? null : characteristicValues.get(serviceUuid);
	}

	/**
	 * clean cached data
	 */
	protected final void clearCache() {
		characteristicValues.clear();
	}

	/**
	 * Serves both reads and notifications. Once paired, FFC2 on FFC0 feeds responseValue during an
	 * upload and everything else is cached as Base64. Before pairing only FF02 matters: state 2
	 * marks the device paired, turns FF02 notifications off, schedules the scan and adds the
	 * device to the roster. Any other state is only logged.
	 */
	public final void handleNotification(BluetoothGattCharacteristic c) {
		String mAddress = null;
		if (bluetoothAdapter == null || gatt == null) {
			logger.e("BluetoothAdapter not initialized");
		} else {
			mAddress = gatt.getDevice().getAddress().toString();
		}
		String shotuuid = BlueToothDeviceConnector.toShortUuid(c.getUuid().toString());
		byte[] value = c.getValue();
		String string = "";
		for (int i = 0; value != null && i < value.length; i++) {
			// Hex dump for the log only; for example, bytes 0x02, 0x0A are logged as "2  a  ".
			string += Integer.toHexString(value[i] & 0xFF) + "  ";
		}
		logger.w("----characteristic: " + shotuuid + "---" + string + "----");
		if (value != null) {
			if (paired) {
				try {
					String serviceUuid = BlueToothDeviceConnector.toShortUuid(c.getService().getUuid().toString());
					if (isFirmwareRunning() && shotuuid.equalsIgnoreCase("FFC2") && serviceUuid.equalsIgnoreCase("FFC0")) {//for ota update
						responseValue = value;
					} else {
						cacheValue(serviceUuid, shotuuid, Base64.encodeToString(value, Base64.DEFAULT));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (shotuuid.equalsIgnoreCase("FF02")) {
					int connect_status = value[0];
					logger.e("----pairing state: " + connect_status + "----");
					switch (connect_status) {
					case 2:// paired
						paired = true;
						logger.e("----pair success: " + mAddress + "----");
						setNotification(c, false);
						scheduleReadTask();
						RosterItem rosterItem = createRosterItem();
						rosterItem.presenceType = PresenceManager.getAvailablePresence().getType().name();
						deviceManager.handleRosterItemAdded(rosterItem);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Null keys or a missing service map give null, the same as a value that has not arrived yet.
	 */
	public final String getCachedValue(String serviceUUID, String characteristicUUID) {
		String cachedValue;
		if (serviceUUID != null && characteristicUUID != null) {
			HashMap<String, String> characteristics = characteristicValues.get(serviceUUID);
			cachedValue = characteristics != null ? characteristics.get(characteristicUUID) : null;
		} else {
			cachedValue = null;
		}
		return cachedValue;
	}

	/**
	 * @param paired
	 *            whether the device is already paired
	 * @param address
	 * @param dvicetype
	 */
	public final boolean connect(boolean paired, final String address, int dvicetype) {
		// The pairing flag and type are stored even when the call then fails. Reconnecting to the
		// same address closes the old GATT first. connectGatt with autoConnect false makes a
		// direct attempt, and its outcome arrives in onConnectionStateChange.
		this.paired = paired;
		this.deviceType = dvicetype;
		if (bluetoothAdapter == null || address == null) {
			logger.e("BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// Previously connected device. Try to reconnect.
		if (this.deviceAddress != null && address.equals(this.deviceAddress) && gatt != null) {
			gatt.close();
			gatt = null;
		}

		device = bluetoothAdapter.getRemoteDevice(address);

		if (device == null) {
			logger.e("Device not found.  Unable to connect.");
			return false;
		}
		gatt = device.connectGatt(context, false, gattCallback);
		logger.d("Trying to create a new connection.");
		this.deviceAddress = address;
		connectionState = BluetoothProfile.STATE_CONNECTING;
		return true;
	}

	public final boolean isConnected() {
		// connect sets CONNECTING, and only the callbacks set CONNECTED or DISCONNECTED;
		// disconnect itself leaves the state unchanged.
		return connectionState == BluetoothProfile.STATE_CONNECTED;
	}

	/**
	 * 取消读取任务，关闭连接
	 */
	public final void disconnect() {
		// shutdownNow interrupts a write task waiting on writeLock; the next write creates a new
		// executor.
		if (null != writeExecutor) {
			writeExecutor.shutdownNow();
			writeExecutor = null;
		}
		// A write cut off by the disconnect gets no completion, so a reconnect starts free.
		synchronized (writeLock) {
			writing = false;
		}
		cancelReadTask();
		cancelRssiPolling();
		// Interrupts a running upload. The future is kept, and isFirmwareRunning turns false once
		// it is cancelled.
		if (firmwareFuture != null) {
			firmwareFuture.cancel(true);
		}
		if (gatt != null) {
			// A later connect creates a fresh GATT.
			gatt.close();
			gatt = null;
		}
	}

}
