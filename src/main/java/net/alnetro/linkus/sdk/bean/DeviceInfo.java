/*
 * Serializable record of a device's maker, model, serial number, firmware version, MAC address and
 * connected Wi-Fi name, plus firmware upgrade status and progress.
 */
package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/** A device's identity and firmware state, read through GetParameterValues. */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String manufacturer;
	public String modelname;
	public String serialnumber;
	public String firmwareversion;
	public String mac_address;
	public String connect_wifi_ssid;
	/** 9801 downloading, 9802 upgrading, 0 idle */
	public int upgradeStatus;
	public int upgradeProgress;
}
