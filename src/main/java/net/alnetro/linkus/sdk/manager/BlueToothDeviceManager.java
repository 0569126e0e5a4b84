/*
 * Keeps the app's BLE connections to devices. A repeating scan feeds a callback that, on the main
 * thread, opens a BlueToothDeviceConnector for an address that is trusted, or for any address
 * while pairing mode is on, as long as fewer than BLUETOOTH_MAX_DEVICE_COUNT devices are
 * connected. An address moves through pendingDevices, and also untrustedDevices when not trusted,
 * into connectedDevices. It drops out again through removePendingConnection, removeBleDevice or
 * the end of pairing. Reads, writes and firmware updates are routed by address to the connector in
 * connectedDevices, and the protected notify and handle methods pass results on to the registered
 * listeners. init must run before scanning, because it sets the adapter, the main-thread handler
 * and the scan callback.
 */
package net.alnetro.linkus.sdk.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.BleDeviceDistanceChangeListener;
import net.alnetro.linkus.sdk.listener.BleDevicePairListener;
import net.alnetro.linkus.sdk.listener.BleOTAListener;
import net.alnetro.linkus.sdk.listener.BleValueUpdatedListener;
import net.alnetro.linkus.sdk.listener.RosterItemListener;
import net.alnetro.linkus.sdk.listener.util.ListenerList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(18)
public final class BlueToothDeviceManager {

	/**
	 * Keys of the JSON formats handled by the string overload of getCharacteristicValues: pid, sc,
	 * sid and cid are read from the request, and data, sid, cid and value are written into the
	 * reply.
	 */
	public static final String JSON_KEY_PID = "pid";
	public static final String JSON_KEY_SC = "sc";
	public static final String JSON_KEY_CID = "cid";
	public static final String JSON_KEY_DATA = "data";
	public static final String JSON_KEY_SID = "sid";
	public static final String JSON_KEY_VALUE = "value";
	static LinkusLogger LOG = LinkusLogger.getLogger(BlueToothDeviceManager.class.getSimpleName()) ;
	Context context ;
	BluetoothAdapter bluetoothAdapter = null ;
	Handler handler = null ;
	/**
	 * Runs the start/stop scan cycle; startBleScan replaces it each time and stopBleScan shuts it
	 * down.
	 */
	private ScheduledExecutorService scanExecutor = null ;
	/**
	 * Holds the 30-second pairing timeout; stopPairingDevice cancels it with shutdownNow.
	 */
	private ScheduledExecutorService pairingExecutor = null ;
	/**
	 * Stays null until init runs on API 18 or later; startLeScan and stopLeScan are both given
	 * this same object.
	 */
	BluetoothAdapter.LeScanCallback scanCallback = null ;
	/**
	 * While true the scan callback also accepts addresses that are not in trustList.
	 * startPairingDevice sets it, and stopPairingDevice and handleRosterItemAdded clear it.
	 */
	boolean pairing = false ;
	/**
	 * Addresses allowed to connect outside pairing mode; handleRosterItemAdded adds to it and
	 * removeBleDevice removes from it.
	 */
	Set<String> trustList = new HashSet<String>() ;
	//连接上的设备集合，key: 设备LID
	private Map<String, BlueToothDeviceConnector> connectedDevices = new HashMap<String, BlueToothDeviceConnector>() ;
	//正在连接的设备， key: 设备LID
	Map<String, BlueToothDeviceConnector> pendingDevices = new HashMap<String, BlueToothDeviceConnector>();
	//配对模式下，未信任的设备连接 key: 设备LID
	Map<String, BlueToothDeviceConnector> untrustedDevices = new HashMap<String, BlueToothDeviceConnector>();
	
	/**
	 * Listener sets for the notify methods below. Value and roster listeners are walked by index,
	 * and distance and OTA listeners through an iterator.
	 */
	private ListenerList<BleValueUpdatedListener> valueUpdatedListeners = new ListenerList<BleValueUpdatedListener>() ;
	private ListenerList<BleDeviceDistanceChangeListener> distanceListeners = new ListenerList<BleDeviceDistanceChangeListener>() ;
	private ListenerList<RosterItemListener> rosterItemListeners = new ListenerList<RosterItemListener>() ;
	private ListenerList<BleOTAListener> otaListeners = new ListenerList<BleOTAListener>() ;	
	private BleDevicePairListener pairListener ;
	/**
	 * The scan callback ignores new addresses once connectedDevices holds this many entries;
	 * pending connections are not counted toward the limit.
	 */
	public static final int BLUETOOTH_MAX_DEVICE_COUNT = 5;

	// 将字节数组按小端序转换为整数
	private static int bytesToInt(byte[] bytes) {
		// Byte i is masked to 0..255 and shifted left by 8*i, so {0x02, 0x01} gives 2 + 1*256 =
		// 258. An empty array gives 0.
		int value = 0;
		for(int index = 0 ; index < bytes.length; ++index){
			value += (bytes[index] & 0xFF) << index*8;
		}
		return value;
	}

	/**
	 * 清空连接，信任等列表
	 */
	public final void clearData(){
		// Connected connectors drop their caches before the map is emptied, and pending connectors
		// are dropped without any call on them. untrustedDevices, the listeners and the pairing
		// flag are left as they are.
		trustList.clear();
		
		for(BlueToothDeviceConnector connector :connectedDevices.values()){
			connector.clearCache();
		}
		connectedDevices.clear();
		
		pendingDevices.clear();
		
	}
	/**
	 * 添加BLE设备，连接
	 * @param deviceAddress 设备MAC地址
	 * @param connector 创建的设备连接类
	 */
	protected final void addConnectedDevice(String deviceAddress, BlueToothDeviceConnector connector){
		// Lets the routing methods below find the connector by address; an existing entry for the
		// same address is replaced.
		connectedDevices.put(deviceAddress, connector);		
	}
	/**
	 * 添加好友监听接口
	 * @param listener
	 */
	public final void addBLERosterItemListener(RosterItemListener listener){
		rosterItemListeners.add(listener);
	}
	/**
	 * 添加监听
	 * @param listener
	 */
	public final void addBleCharacteristicChangeListener(BleValueUpdatedListener listener) {
		valueUpdatedListeners.add(listener) ;
	}
	/**
	 * 添加监听
	 * @param listener
	 */
	public final void addBleDeviceDistanceChangeListener(BleDeviceDistanceChangeListener listener) {
		distanceListeners.add(listener) ;
	}
	/**
	 * 添加监听
	 * @param listener
	 */
	public final void addOTAListener(BleOTAListener listener) {
		if(otaListeners != null){
			otaListeners.add(listener) ;
		}
	}
	/**
	 * 断开未信任的设备连接
	 */
	public final void disconnectUnTrustDevice(){
		
		// Every address in untrustedDevices is dropped from pendingDevices, but only those still
		// absent from trustList are disconnected, so a device that became trusted keeps its link.
		// The map is cleared after the loop instead of during it, so the keySet iteration stays
		// valid.
		for(String device : untrustedDevices.keySet()){
			pendingDevices.remove(device);
			if(!trustList.contains(device)){
				untrustedDevices.get(device).disconnect();
			}	
		}
		untrustedDevices.clear();
	}
	
	/**
	 * 使能蓝牙
	 */
	public final void enableBlueTooth() {
		if(bluetoothAdapter != null)
			bluetoothAdapter.enable() ;
	}

	/**
	 * 获取设备缓存的属性值
	 * @param deviceAddress 设备MAC地址
	 * @param serviceUUID service的 UUID
	 * @param charUUID characteristic的uuid
	 * @return 设备缓存的属性值
	 */
	public final String getCharacteristicValue(String deviceAddress, String serviceUUID, String charUUID) {
		// Answers from the connector's cache without issuing a Bluetooth read; an address with no
		// entry in connectedDevices gives null.
		BlueToothDeviceConnector connector = connectedDevices.get(deviceAddress);
		if (connector == null)
			return null;
		
		return connector.getCachedValue(serviceUUID, charUUID);
	}
	
	/**
	 * 从蓝牙设备,读取属性.该方法会将多个属性合并到一个，然后返回
	 * @param char_binds 设备的属性列表:<br>
	 * <==属性列表格式如下:====<br>
	 * <pre>
	 * { "pid":设备地址,
	 * 	 "sc":[{
	 * 	 	"sid":service的ID,
	 *      "cid":characteristic的ID
	 *    },{...},...]
	 *  }</pre>
	 * @return 返回属性的值列表:<br>
	 * <pre>{
	 * 	"data":
	 * [{"sid":service的ID,
		"cid":characteristic的ID,
		"value":"值"
	  },{....},...]
	 * }</pre>
	 */
	public final String getCharacteristicValues(String char_binds){
		// Parses the request, groups the cids into one set per sid, and hands the result to the
		// map overload. Duplicate pairs collapse: sc [{sid:A,cid:1},{sid:A,cid:2},{sid:A,cid:1}]
		// becomes {A:{1,2}}. A malformed request, or a missing pid, sc, sid or cid key, raises
		// JSONException, which is caught and turns into null.
		try {
			JSONObject device_json =  new JSONObject(char_binds);
			String deviceAddress = device_json.getString(JSON_KEY_PID);
			
			JSONArray characteristics = device_json.getJSONArray(JSON_KEY_SC);
			
			Map<String,Set<String>> paramMap = new HashMap<String, Set<String>>();
			
			for(int i= 0 ;i < characteristics.length(); ++i){
				JSONObject  characteristic = characteristics.getJSONObject(i);
				String serviceUUID = characteristic.getString(JSON_KEY_SID);
				Set<String> charSet = paramMap.get(serviceUUID);
				
				if(charSet == null){
					charSet = new HashSet<String>();
					paramMap.put(serviceUUID, charSet);
				}
				charSet.add(characteristic.getString(JSON_KEY_CID));
			}
			
			return getCharacteristicValues(deviceAddress, paramMap);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 从蓝牙设备,读取属性.该方法会将多个属性合并到一个，然后返回
	 * @param address	设备地址
	 * @param character_list 一个serviceUUID对应一个属性charUUID集合
	 * @return 返回属性的值列表:<br>
	 * <pre>{"data": [{"sid":service的ID,"cid":characteristic的ID,"value":"值"},....]}</pre>
	 */
	public final String getCharacteristicValues(String address,Map<String, Set<String>> character_list){
		// Null input, an unknown address and an empty result from readCharacteristics all give
		// null instead of an empty data array.
		if(TextUtils.isEmpty(address) || character_list == null)
			return null;
		BlueToothDeviceConnector connector = connectedDevices.get(address) ;
		if(connector == null)
			return null;
		
		// The result is nested as service UUID to a map of characteristic UUID to value.
		Map<String,HashMap<String,String>> valueMap = connector.readCharacteristics(character_list);
		
		if(valueMap == null || valueMap.size() == 0)
			return null;
		
		// Flattens the nested map into one data entry per characteristic. The order follows
		// HashMap iteration, not the request order, and an entry whose put fails is still appended
		// without its later fields.
		Set<String> serviceUUIDs = valueMap.keySet();
		JSONObject jsonObject = new JSONObject();
		JSONArray data = new JSONArray();
		Iterator<String> iterator = serviceUUIDs.iterator();
		
		while(iterator.hasNext()){
			String serviceUUID = iterator.next() ;
			
			HashMap<String,String> values = valueMap.get(serviceUUID);
			Iterator<String> iterator_sub = values.keySet().iterator();
			while(iterator_sub.hasNext()){
				String key = iterator_sub.next();
				JSONObject valueJson = new JSONObject() ;
				try {
					valueJson.put(JSON_KEY_SID, serviceUUID);
					valueJson.put(JSON_KEY_CID, key);
					valueJson.put(JSON_KEY_VALUE, values.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				data.put(valueJson);
			}
			
		}
		
		try {
			jsonObject.put(JSON_KEY_DATA, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * 读取蓝牙的属性值
	 * @param deviceAddress 地址
	 * @param serviceUUID service的UUID
	 * @return 返回属性的值列表:{charUUID:value}
	 */
	public final Map<String,String> getCharacteristicValues(String deviceAddress, String serviceUUID){
		// Delegates to the connector for the whole service; an address not in connectedDevices
		// gives null.
		BlueToothDeviceConnector connector = connectedDevices.get(deviceAddress) ;
		if(connector == null){
			return null;
		}
		return connector.getCharacteristicValues(serviceUUID);
	}
	
	/**
	 * 获取设备信息
	 * @param deviceAddress 设备Mac地址
	 * @return 设备信息
	 */
	public final DeviceInfo getDeviceInfo(String deviceAddress){
		// Each field found under service 180A is stored Base64-encoded and is decoded here into a
		// String with the platform default charset. A missing or empty field stays as the map
		// returned it. An address without a connector yields null, not an empty DeviceInfo.
		DeviceInfo deviceInfo = new DeviceInfo();

		Map<String,String> values = getCharacteristicValues(deviceAddress, "180A");
		if (values != null) {
			deviceInfo.manufacturer = values.get("2A29");
			if(!TextUtils.isEmpty(deviceInfo.manufacturer))
				deviceInfo.manufacturer = new String(Base64.decode(deviceInfo.manufacturer, Base64.DEFAULT));
			
			deviceInfo.modelname = values.get("2A24");
			if(!TextUtils.isEmpty(deviceInfo.modelname))
				deviceInfo.modelname = new String(Base64.decode(deviceInfo.modelname, Base64.DEFAULT));
			
			deviceInfo.serialnumber = values.get("2A25");
			if(!TextUtils.isEmpty(deviceInfo.serialnumber))
				deviceInfo.serialnumber = new String(Base64.decode(deviceInfo.serialnumber, Base64.DEFAULT));
			
			deviceInfo.firmwareversion = values.get("2A26");
			if(!TextUtils.isEmpty(deviceInfo.firmwareversion))
				deviceInfo.firmwareversion = new String(Base64.decode(deviceInfo.firmwareversion, Base64.DEFAULT));
		} else
			deviceInfo = null;

		return deviceInfo;
	}
	/**
	 * 获取设备的丢失距离
	 * @param deviceAddress 设备Mac地址
	 * @return 设备的丢失距离
	 */
	public final byte getLossDistance(String deviceAddress){
		// Uses the cached value, not a fresh read.
		String charValue = getCharacteristicValue(deviceAddress, "1803", "FF05");

		byte lossDistance = 0;
		if(charValue !=null){
			try {
				// Only the first decoded byte is used, as a signed byte. A bad Base64 string or an
				// empty decoded array throws here and is caught, leaving 0, so callers cannot tell
				// these cases from a missing value or a stored 0.
				lossDistance = Base64.decode(charValue, Base64.DEFAULT)[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lossDistance;
	}
	/**
	 * 初始化
	 * @param cxt
	 */
	public final void init(Context cxt){
		// Below API 18 nothing is set, so the adapter stays null and the methods that check it do
		// nothing. An adapter set earlier is kept, but the handler and the scan callback are
		// rebuilt on every call.
		int SDK_INT = Build.VERSION.SDK_INT ;
		if(SDK_INT >= 18){
			this.context = cxt;
			
			if(bluetoothAdapter == null)
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			handler = new Handler(context.getMainLooper()) ;
			scanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
			
					// This runs on the scan thread for every advertisement, so one device can
					// arrive many times in a scan window. The checks run in this order: already
					// connected, untrusted outside pairing mode, then the device cap.
					final String deviceAddress = device.getAddress();

					if (connectedDevices.containsKey(deviceAddress)) {
						return ;
					}
					if (!trustList.contains(deviceAddress) && !pairing) {
						return ;
					}
					if(connectedDevices.size() >= BLUETOOTH_MAX_DEVICE_COUNT){
						LOG.w(BLUETOOTH_MAX_DEVICE_COUNT + " devices have connected");
						return ;
					}
					
					// The scan record is parsed here on the scan thread, and its service data is
					// read later inside the posted task.
					final ScanRecordParser scanRecordParser = new ScanRecordParser(device, rssi, scanRecord);
					
					// The connect decision runs on the main looper, so pendingDevices and
					// untrustedDevices are checked and updated there.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Map<ParcelUuid, byte[]> serviceData = scanRecordParser.getServiceData();
							
							// productVersion stays 0 unless the service data has an entry under
							// the ff01 UUID, whose bytes are read little-endian by bytesToInt. A
							// parse failure is logged and keeps whatever value was found so far.
							int productVersion = 0;
							try {
								Set<ParcelUuid> uuids = serviceData.keySet();
								
								for(ParcelUuid uuid : uuids){
									UUID ble_uuid = uuid.getUuid();
									if(ble_uuid.toString().equalsIgnoreCase("0000ff01-0000-1000-8000-00805f9b34fb")){
										productVersion = bytesToInt(serviceData.get(uuid));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Repeated advertisements from one device can get here several times.
							// Only the first creates a connector, until the address leaves these
							// maps.
							if (pendingDevices.containsKey(deviceAddress) || untrustedDevices.containsKey(deviceAddress)) {
								return ;
							}
							
							BlueToothDeviceConnector connector = new BlueToothDeviceConnector(context);
							// The address is recorded as pending before connect is called, so the
							// check above stops duplicate connectors.
							pendingDevices.put(deviceAddress, connector);
							
							LOG.e("-----connecting device----" + deviceAddress + productVersion);
							boolean trusted = trustList.contains(deviceAddress);		
							
							// Untrusted connectors are also tracked so that
							// disconnectUnTrustDevice can end them when pairing stops.
							if(!trusted){
								untrustedDevices.put(deviceAddress, connector);
							}
							connector.connect(trusted, deviceAddress, productVersion) ;
						}
					});
				}
			};
		}
	}
	/**
	 * 检查蓝牙是否打开
	 * @return
	 */
	public final boolean isBlueToothEnabled(){
		return bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled();
	}
	
	/**
	 * 判断设备是否连接
	 * @param deviceAddress 设备MAC地址
	 * @return 是否连接
	 */
	public final boolean isDeviceConnected(String deviceAddress){
		BlueToothDeviceConnector connector = connectedDevices.get(deviceAddress) ;
		// True only when the address is in connectedDevices and its connector also reports being
		// connected.
		return connector == null ? false : connector.isConnected();
	}
	
	/**
	 * 读取属性
	 * @param deviceAddress 设备MAC地址
	 * @param serviceUUID service的 UUID
	 * @param charUUID characteristic的uuid
	 */
	public final void readCharacteristicValue(String deviceAddress, String serviceUUID, String charUUID){
		// Nothing is returned here, and an address with no connector is ignored.
		BlueToothDeviceConnector connector = connectedDevices.get(deviceAddress) ;
		if(connector != null)
			connector.readCharacteristicById(serviceUUID, charUUID) ;
	}

	/**
	 * 移除好友监听接口
	 * @param listener
	 */
	public final void removeBLERosterItemListener(RosterItemListener listener) {
		rosterItemListeners.remove(listener);
	}
	
	/**
	 * 移除监听
	 * @param listener
	 */
	public final void removeBleCharacteristicChangeListener(BleValueUpdatedListener listener) {
		valueUpdatedListeners.remove(listener) ;
	}
	
	/**
	 * 移除蓝牙设备
	 * @param deviceAddress 设备地址
	 */
	public final void removeBleDevice(String deviceAddress){
		// The address leaves trustList first, so later scans skip it outside pairing mode. Its
		// connector is then disconnected and removed from connectedDevices and pendingDevices, and
		// untrustedDevices is not touched.
		if(trustList != null){
			trustList.remove(deviceAddress);
			
			BlueToothDeviceConnector connector = connectedDevices.get(deviceAddress);
			if(connector != null){
				connector.disconnect();
			}	

			connectedDevices.remove(deviceAddress);
			pendingDevices.remove(deviceAddress);
		}
		// Roster listeners get rosterItemRemoved even when the address was never tracked.
		RosterItem item = new RosterItem(deviceAddress);
		int size = rosterItemListeners.size();
		for (int i = 0; i < size; i++) {
			rosterItemListeners.get(i).rosterItemRemoved(item);
		}
	}
	
	/**
	 * 移除监听
	 * @param listener
	 */
	public final void removeBleDeviceDistanceChangeListener(BleDeviceDistanceChangeListener listener) {
		distanceListeners.remove(listener) ;
	}

	/**
	 * 移除配对监听接口
	 */
	public final void removeBleDevicePairListener() {
		pairListener = null ;
	}
	
	/**
	 * 移除监听
	 * @param listener
	 */
	public final void removeOTAListener(BleOTAListener listener) {
		if(otaListeners != null){
			otaListeners.remove(listener) ;
		}
	}
	/**
	 * 设置配对监听接口
	 * @param listener
	 */
	public final void setBleDevicePairListener(BleDevicePairListener listener) {
		pairListener = listener ;
	}

	/**
	 * 设置信任列表
	 * @param addressList 设备列表集合
	 */
	public final void setTrustList(Set<String> addressList) {
		// Replaces the contents instead of the set, so the same object stays in use; a null
		// argument leaves the list unchanged. Connections that are already open are not affected
		// by the new list.
		if(trustList != null && addressList != null){
			trustList.clear();
			trustList.addAll(addressList) ;
		}
	}
	/**
	 * 开启带设备扫描
	 */
	public final void startBleScan() {
		// Without an adapter, such as before init, nothing happens.
		if(bluetoothAdapter != null){

			// Any earlier cycle is shut down first, so its start and stop tasks stop firing
			// alongside the new ones.
			if(scanExecutor != null ){
				scanExecutor.shutdownNow() ;
				scanExecutor = null;
			}
			scanExecutor =  new ScheduledThreadPoolExecutor(2) ;
			
			// Start runs at 0, 20, 40 s and stop at 10, 30, 50 s, which gives 10 s of scanning in
			// every 20 s until stopBleScan.
			scanExecutor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					bluetoothAdapter.startLeScan(scanCallback) ;
				}
			}, 0, 20, TimeUnit.SECONDS);
			
			scanExecutor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					bluetoothAdapter.stopLeScan(scanCallback) ;
				}
			}, 10, 20, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * 开始固件升级
	 * @param deviceAddress 设备MAC地址
	 * @param firmwareFile 固件文件
	 * @throws LinkusException
	 */
	public final void startOTA(String deviceAddress, File firmwareFile) throws LinkusException {
		BlueToothDeviceConnector connector = connectedDevices.get(deviceAddress) ;
		// Throws LinkusException(-1015) when the address has no connector or its connector is not
		// connected.
		if(connector == null || !connector.isConnected()){
			throw new LinkusException(-1015);
		}else{
			connector.startFirmwareUpdate(firmwareFile) ;
		}		
	}
	
	/**
	 * 启用配对模式，30秒后取消
	 */
	public final void startPairingDevice() {
		// The order matters. Stopping an earlier pairing first ends its untrusted connections and
		// cancels its timeout, so that timeout cannot later report pairFailed. Only then is the
		// flag raised and the scan cycle restarted.
		stopPairingDevice() ;
		pairing = true ;
		untrustedDevices.clear();
		startBleScan();
		pairingExecutor = new ScheduledThreadPoolExecutor(1) ;
		// If no roster item arrives within 30 s, this leaves pairing mode, which ends the
		// untrusted connections, and reports pairFailed.
		pairingExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				stopPairingDevice() ;
				notifyPairFailed();
			}
		}, 30, TimeUnit.SECONDS) ;
	}
	/**
	 * 停止扫描
	 */
	public final void stopBleScan() {
		// Shutting down the executor cancels the scheduled tasks, but a scan already started would
		// keep running, so stopLeScan is called directly as well.
		if(scanExecutor != null){
			scanExecutor.shutdownNow() ;
			scanExecutor =null ;
		}
		
		if(bluetoothAdapter != null)
			bluetoothAdapter.stopLeScan(scanCallback) ;
	}
	/**
	 * 退出配对模式
	 */
	public final void stopPairingDevice() {
		// Clearing the flag first stops the scan callback from accepting new untrusted addresses
		// while the existing ones are disconnected. The scan cycle itself keeps running.
		pairing = false;
		disconnectUnTrustDevice();
		if(pairingExecutor != null){
			pairingExecutor.shutdownNow() ;
			pairingExecutor =null ;
		}
	}
	
	/**
	 * 写入某个属性的值
	 * @param deviceAddress 设备MAC地址
	 * @param serviceUUID service的 UUID
	 * @param charUUID characteristic的uuid
	 * @param value 要写的值
	 */
	public final void writeCharacteristicValue(String deviceAddress, String serviceUUID, String charUUID, String value) {
		// The full value is logged before writing; an address with no connector is ignored.
		BlueToothDeviceConnector connector = connectedDevices.get(deviceAddress);
		if (connector != null) {
			LOG.w("writeCharacteristicValue: " + deviceAddress + "--" + serviceUUID + "--" + charUUID + "--" + value);
			connector.writeCharacteristicString(serviceUUID, charUUID, value);
		}

	}
	/**
	 * 写入某个属性的值
	 * @param deviceAddress 设备MAC地址
	 * @param serviceUUID  service的 UUID
	 * @param charUUID  characteristic的uuid
	 * @param values 要写的字节数据
	 */
	public final void writeCharacteristicValue(String deviceAddress, String serviceUUID, String charUUID, byte[] values) {
		// The bytes go to the connector as given; an unknown address is ignored.
		BlueToothDeviceConnector connector = connectedDevices.get(deviceAddress) ;
		if(connector!= null)
			connector.writeCharacteristic(serviceUUID, charUUID, values) ;
	}
	
	
	/**
	 * 写入某个属性的值
	 * @param deviceAddress 设备MAC地址
	 * @param serviceUUID  service的 UUID
	 * @param charUUID  characteristic的uuid
	 * @param value 要写的base64的字符串
	 */
	public final void writeCharacteristicValueBase64(String deviceAddress, String serviceUUID, String charUUID, String value) {
		// The string is passed on still Base64-encoded, and the connector's
		// writeCharacteristicBase64 handles it.
		BlueToothDeviceConnector connector = connectedDevices.get(deviceAddress) ;
		if(connector!= null)
			connector.writeCharacteristicBase64(serviceUUID, charUUID, value) ;
	}
	/**
	 * 通知配对失败
	 */
	protected final void notifyPairFailed(){
		// Only the single listener set through setBleDevicePairListener is told.
		if(pairListener != null)
			pairListener.pairFailed();
	}

	/**
	 * 通知移除正在连接的设备
	 * @param deviceAddress 设备MAC地址
	 */
	protected final void removePendingConnection(String deviceAddress) {
		// Called when a connection ends. The address leaves all tracking maps so a later scan can
		// connect it again.
		connectedDevices.remove(deviceAddress);
		pendingDevices.remove(deviceAddress);
		untrustedDevices.remove(deviceAddress);
	}
	//通知设备距离发生改变
	protected final void notifyDistanceChanged(String deviceAddress ,float distance) {
		Iterator<BleDeviceDistanceChangeListener> iterator = distanceListeners.iterator();
		while(iterator.hasNext()){
			BleDeviceDistanceChangeListener listener = iterator.next();
			listener.onBleDistanceChanged(deviceAddress,distance);
		}
	}
	
	//通知OTA进度
	protected final void notifyOTAProgress(String deviceAddress ,int percent) {
		if(otaListeners != null){
			Iterator<BleOTAListener> iterator = otaListeners.iterator();
			while(iterator.hasNext()){
				BleOTAListener listener = iterator.next();
				listener.onProgress(deviceAddress,percent);
			}
		}
	}
	/**
	 * 通知属性值发生改变的监听
	 * @param deviceAddress 设备MAC地址
	 * @param serviceUUID  service的 UUID
	 * @param charUUID  characteristic的uuid
	 * @param value 值
	 */
	protected final void notifyValueUpdated(String deviceAddress,String serviceUUID,String charUUID,String value) {
		// Listeners are walked by index, with the size read once before the loop.
		int size = valueUpdatedListeners.size() ;
		for (int i = 0; i < size; i++) {
			valueUpdatedListeners.get(i).onBleValueUpdated(deviceAddress,serviceUUID,charUUID,value);
		}		
	}
	
	//通知OTA错误
	protected final void notifyOTAError(String deviceAddress ,LinkusException exception) {
		if(otaListeners != null){
			Iterator<BleOTAListener> iterator = otaListeners.iterator();
			while(iterator.hasNext()){
				BleOTAListener listener = iterator.next();
				listener.onError(deviceAddress,exception);
			}
		}
	}
	
	//通知OTA成功
	protected final void notifyOTASuccess(String deviceAddress) {
		if(otaListeners != null){
			Iterator<BleOTAListener> iterator = otaListeners.iterator();
			while(iterator.hasNext()){
				BleOTAListener listener = iterator.next();
				listener.onSuccess(deviceAddress);
			}
		}
	}
	
	/**
	 * 通知连接成功
	 * @param deviceAddress 设备MAC地址
	 */
	protected final void notifyConnected(String deviceAddress){
		if(pairListener != null)
			pairListener.connected(deviceAddress);
	}
	/**
	 * 通知连接状态发生改变
	 */
	protected final void notifyPresenceChange(RosterItem rosterItem){
		
		// Presence changes for addresses not in connectedDevices, including pending ones, are
		// dropped.
		String deviceAddress = rosterItem.LID ;
		
		if(!connectedDevices.containsKey(deviceAddress))
			return ;
		
		int size = rosterItemListeners.size() ;
		for (int i = 0; i < size; i++) {
			rosterItemListeners.get(i).presenceChange(rosterItem);
		}
	}
	/**
	 * 通知配对开始
	 * @param deviceAddress 设备MAC地址
	 */
	protected final void notifyPairStarted(String deviceAddress){
		if(pairListener != null)
			pairListener.pairStarted(deviceAddress);
	}
	/**
	 * 处理好友上线的消息
	 * @param rosterItem 好友消息
	 */
	protected final void handleRosterItemAdded(RosterItem rosterItem){
		// A new roster item ends pairing and promotes the address: it becomes trusted, leaves
		// untrustedDevices, and its pending connector moves into connectedDevices. By the time
		// stopPairingDevice runs it is trusted and no longer listed as untrusted, so that call
		// disconnects only the other untrusted devices. Roster listeners and pairSuccessed are
		// told last.
		pairing = false ;
		String deviceAddress = rosterItem.LID ;
		if(!trustList.contains(deviceAddress))
			trustList.add(deviceAddress);
		
		untrustedDevices.remove(deviceAddress);
		
		if(pendingDevices.containsKey(deviceAddress)){
			connectedDevices.put(deviceAddress, pendingDevices.get(deviceAddress)) ;
			pendingDevices.remove(deviceAddress) ;
		}
		
		stopPairingDevice() ;
		int size = rosterItemListeners.size() ;
		for (int i = 0; i < size; i++) {
			rosterItemListeners.get(i).rosterItemAdded(rosterItem);
		}
		if(pairListener != null){
			pairListener.pairSuccessed(deviceAddress);
		}
	}
	
}
