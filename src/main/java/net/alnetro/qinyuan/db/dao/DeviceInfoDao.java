/*
 * Maps device_info rows, keyed by devjid, to and from DeviceInfoDB through the app's
 * ContentResolver. findByJid reads a whole row. saveDevice and saveDeviceDetails each write a
 * separate group of columns with a query followed by an update or an insert, so they can fill one
 * row in either order without touching each other's columns.
 */
package net.alnetro.qinyuan.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.db.tables.DeviceInfoTableColumns;
import net.alnetro.qinyuan.provider.AlnetroUris;

/**
 * 操作设备数据库表的类
 */
public final class DeviceInfoDao {
	
	/**
	 * 通过LID查询设备信息

	 * @param lid
	 * @return DeviceInfoDB
	 */
	public static DeviceInfoDB findByJid(String lid) {
		// Returns null when no row matches, and also when anything throws, a null cursor included.
		DeviceInfoDB deviceInfoDB = null;
		try{
			ContentResolver resolver = LinkusApplication.getInstance().getContentResolver();
			String[] selections = new String[] {lid};
			String selectClaus = "devjid = ?";
			Cursor cursor = resolver.query(AlnetroUris.CONTENT_DEVICE_INFO, DeviceInfoTableColumns.listColumns(DeviceInfoTableColumns.class), selectClaus, selections, null);
			// Only the first matching row is read.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				deviceInfoDB = new DeviceInfoDB();
				// Column and field names differ: devjid fills LID, devuuid fills deviceid, devpass
				// fills password, and softwareversion fills firmwareversion.
				deviceInfoDB.LID = cursor.getString(cursor.getColumnIndex("devjid"));
				deviceInfoDB.deviceid = cursor.getString(cursor.getColumnIndex("devuuid"));
				deviceInfoDB.apssid = cursor.getString(cursor.getColumnIndex("apssid"));
				deviceInfoDB.appass = cursor.getString(cursor.getColumnIndex("appass"));
				deviceInfoDB.password = cursor.getString(cursor.getColumnIndex("devpass"));
				deviceInfoDB.qrcode = cursor.getString(cursor.getColumnIndex("qrcode"));
				// 获取设备详情数据	
				deviceInfoDB.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
				deviceInfoDB.modelname = cursor.getString(cursor.getColumnIndex("modelname"));
				deviceInfoDB.serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				deviceInfoDB.firmwareversion = cursor.getString(cursor.getColumnIndex("softwareversion"));
				deviceInfoDB.mac_address = cursor.getString(cursor.getColumnIndex("mac_address"));
				deviceInfoDB.connect_wifi_ssid = cursor.getString(cursor.getColumnIndex("connect_wifi_ssid"));
				deviceInfoDB.weixin_qr_code = cursor.getString(cursor.getColumnIndex("weixin_qr_code"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			deviceInfoDB = null;
		}
		return deviceInfoDB;
	}

	
	/**
	 * 保存设备数据库

	 * @param deviceInfoDB
	 */
	public static void saveDevice(DeviceInfoDB deviceInfoDB) {
		ContentResolver resolver = LinkusApplication.getInstance().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("devjid", deviceInfoDB.LID);
		values.put("devuuid", deviceInfoDB.deviceid);
		values.put("apssid", deviceInfoDB.apssid);
		values.put("appass", deviceInfoDB.appass);
		values.put("devpass", deviceInfoDB.password);
		// qrcode is written only when non-empty, so an empty value leaves any stored code
		// unchanged on update.
		if(!TextUtils.isEmpty(deviceInfoDB.qrcode)){
			values.put("qrcode", deviceInfoDB.qrcode);
		}
		
		String selectClaus = "devjid = ?";
		String[] selections = new String[] {deviceInfoDB.LID};
		// The lookup only decides between update and insert; an update changes just the columns in
		// values, on every row with this devjid.
		Cursor cursor = resolver.query(AlnetroUris.CONTENT_DEVICE_INFO, DeviceInfoTableColumns.listColumns(DeviceInfoTableColumns.class), selectClaus, selections, null);
		if (cursor.getCount() > 0) {
			resolver.update(AlnetroUris.CONTENT_DEVICE_INFO, values, selectClaus, selections);
		} else {
			resolver.insert(AlnetroUris.CONTENT_DEVICE_INFO, values);
		}
		cursor.close();
	}
	
	/**
	 * 保存详细设备信息

	 * @param deviceInfoDB
	 */
	public static void saveDeviceDetails(DeviceInfoDB deviceInfoDB){
		ContentResolver resolver = LinkusApplication.getInstance().getContentResolver();
		// Null fields are put as null, so an update clears the stored value of that column.
		ContentValues values = new ContentValues();
		values.put("devjid", deviceInfoDB.LID);
		values.put("manufacturer", deviceInfoDB.manufacturer);
		values.put("modelname", deviceInfoDB.modelname);
		values.put("serialnumber", deviceInfoDB.serialnumber);
		values.put("softwareversion", deviceInfoDB.firmwareversion);
		values.put("weixin_qr_code", deviceInfoDB.weixin_qr_code);
		values.put("mac_address", deviceInfoDB.mac_address);
		
		String selectClaus = "devjid = ?";
		String[] selections = new String[] {deviceInfoDB.LID};
		// Same update-or-insert as saveDevice, writing only the detail columns, so the connection
		// columns set by saveDevice stay as they are.
		Cursor cursor = resolver.query(AlnetroUris.CONTENT_DEVICE_INFO, DeviceInfoTableColumns.listColumns(DeviceInfoTableColumns.class), selectClaus, selections, null);
		if (cursor.getCount() > 0) {
			resolver.update(AlnetroUris.CONTENT_DEVICE_INFO, values, selectClaus, selections);
		} else {
			resolver.insert(AlnetroUris.CONTENT_DEVICE_INFO, values);
		}
		cursor.close();
	}
	
}
