/*
 * Serializable record of one slave device's type, version and serial number, all as strings.
 */
package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/** An entry of Device.DeviceInfo.SlaveDevList. */
public class SlaveDeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Type;
	public String Version;
	public String SN;
}
