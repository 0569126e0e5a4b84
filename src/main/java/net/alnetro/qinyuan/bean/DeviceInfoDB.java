/*
 * Local record of one device, merging the fields read from its QR code (LID, type, id, password,
 * extension) with hardware details and firmware-upgrade progress reported in a DeviceInfo.
 * getDeviceQrInfo and setDeviceQrInfo convert the five QR fields in each direction. setDeviceInfo
 * refreshes the hardware and upgrade fields without touching the QR ones.
 */
package net.alnetro.qinyuan.bean;

import java.io.Serializable;

import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

public class DeviceInfoDB implements Serializable
{
	private static final long serialVersionUID = -5149104927003846036L;
	public String LID;
	public String qrcode;
	public int devicetype;
	public String deviceid;
	public String password;
	public String extension;
	public String appass;
	public String apssid;
	public String manufacturer;
	public String modelname;
	public String serialnumber;
	public String firmwareversion;
	public String mac_address;
	/** 微信二维码 */
	public String weixin_qr_code;

	public String connect_wifi_ssid;

	/*------分割--控制固件升级-----*/
	/** 
	 * 0：无需升级<br>
	 * 1：准备升级<br>
	 * 2：升级中<br>
	 * 3：升级失败<br>
	 * 4：升级成功<br>
	 */
	public int upgradeStatus;
	/**升级进度，0到100%*/
	public int upgradeProgress;

	public DeviceInfoDB()
	{
		super();
	}

	public DeviceInfoDB(String lid)
	{
		super();
		LID = lid;
	}

	public DeviceQrInfo getDeviceQrInfo()
	{
		// Returns a fresh DeviceQrInfo on each call, so assigning to its fields does not flow back
		// into this record.
		DeviceQrInfo qrInfo = new DeviceQrInfo();
		qrInfo.LID = LID;
		qrInfo.devicetype = devicetype;
		qrInfo.deviceid = deviceid;
		qrInfo.password = password;
		qrInfo.extension = extension;
		return qrInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceinfo)
	{
		// A null DeviceInfo leaves every field unchanged.
		if (deviceinfo != null)
		{
			manufacturer = deviceinfo.manufacturer;
			modelname = deviceinfo.modelname;
			serialnumber = deviceinfo.serialnumber;
			firmwareversion = deviceinfo.firmwareversion;
			mac_address = deviceinfo.mac_address;
			connect_wifi_ssid = deviceinfo.connect_wifi_ssid;
			upgradeStatus = deviceinfo.upgradeStatus;
			upgradeProgress = deviceinfo.upgradeProgress;
		}
	}
	
	public void setDeviceQrInfo(DeviceQrInfo deviceQrInfo)
	{
		// Unlike setDeviceInfo there is no null check here, so the argument must be non-null.
		LID = deviceQrInfo.LID;
		devicetype = deviceQrInfo.devicetype;
		deviceid = deviceQrInfo.deviceid;
		password = deviceQrInfo.password;
		extension = deviceQrInfo.extension;
	}
}
