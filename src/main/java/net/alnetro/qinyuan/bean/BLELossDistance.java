/*
 * Holds a child device's loss-distance setting and whether the device has gone beyond it.
 */
package net.alnetro.qinyuan.bean;

import java.io.Serializable;

public class BLELossDistance implements Serializable
{
	/**子设备丢失距离*/
	public byte lossDistance;
	/**子设备是否超出丢失距离*/
	public boolean crossedLossDistance;
}
