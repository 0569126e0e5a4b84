/*
 * Names the columns of the device-information records as String constants: identity, maker and
 * model, device and access-point passwords, Wi-Fi names, software version, MAC address, serial
 * number and QR codes, plus the inherited _ID.
 */
package net.alnetro.qinyuan.db.tables;

import java.io.Serializable;

/**
 * 产品信息表
 */
public class DeviceInfoTableColumns extends BaseTableColumns implements Serializable {
	private static final long serialVersionUID = 8947904284136748206L;
	/** 设备JID */
	public static final String KEY_JID = "devjid";
	/** 厂商 */
	public static final String KEY_MANUFACTURER = "manufacturer";
	/** 型号 */
	public static final String KEY_MODEL_NAME = "modelname";
	/** 设备UID */
	public static final String KEY_UID = "devuuid";
	/** 设备密码 */
	public static final String KEY_PASS = "devpass";
	/** SSID */
	public static final String KEY_APSSID = "apssid";
	/** Password */
	public static final String KEY_APPASS = "appass";
	/** 软件版本 */
	public static final String KEY_SOFTWARE_VERSION = "softwareversion";
	/** Mac地址 */
	public static final String KEY_MAC_ADDRESS = "mac_address";
	/** 序列号 */
	public static final String KEY_SERIAL_NUMBER = "serialnumber";
	/** 二维码 */
	public static final String KEY_QR_CODE = "qrcode";
	/** 微信二维码 */
	public static final String KEY_WEIXIN_QR_CODE = "weixin_qr_code";
	/**
	 * Like the other constants this one is public, static and a String, so listColumns includes
	 * it; with _ID that makes fourteen names.
	 */
	public static final String KEY_CONNECT_WIFI_SSID = "connect_wifi_ssid";
}
