/*
 * Describes a device type from settings: its code, icon, name and the onboarding methods it
 * supports. The static helpers read the type code from the second '_'-separated part of a Wi-Fi
 * SSID and look it up in SettingsStore. Equality and hashing use only device_type.
 */
package net.alnetro.qinyuan.bean;

import android.text.TextUtils;

import java.io.Serializable;

import net.alnetro.qinyuan.settings.SettingsStore;

public class DeviceType implements Serializable
{
	private static final long serialVersionUID = 3234237121345803572L;
	
	public static final int OnBoadingType_1 = 1;
	public static final int OnBoadingType_2 = 2;
	public static final int OnBoadingType_3 = 3;
	public static final int OnBoadingType_4 = 4;
	
	public int device_type;
	public String device_icon;
	public String device_type_name;
	public int[] onboarding;
	
	public DeviceType(int type)
	{
		super();
		device_type = type;
	}

	public static boolean onBoradingSupport(String ssid, int onbardingType)
	{
		boolean result = false;
		// Every failure ends in false: an SSID without a second part or with a non-numeric one
		// throws and is caught below, and an unknown type returns null.
		if (TextUtils.isEmpty(ssid)) return result;
		String[] split = ssid.split("_");
		try
		{
			DeviceType deviceType = SettingsStore.getInstance().getDeviceType(Integer.valueOf(split[1]));
			if (deviceType != null)
				result = deviceType.onBoradingSupport(onbardingType);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static int parseDevicetypeFromSsid(String ssid)
	{
		int devicetype = 0;
		if (TextUtils.isEmpty(ssid)) return devicetype;
		String[] ssids = ssid.split("_");
		// For example "AP_12_x" yields 12; an SSID with no '_' or with a non-numeric second part
		// gives 0.
		if (ssids.length >= 2)
			try
			{
				devicetype = Integer.valueOf(ssids[1]);
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		return devicetype;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		DeviceType other = (DeviceType)o;
		if (device_type != other.device_type)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + device_type;
		return result;
	}

	public boolean onBoradingSupport(int onbardingType)
	{
		boolean support = false;
		// Linear scan of the supported onboarding codes; a null array means none are supported.
		if (onboarding != null)
		{
			for (int i = 0; i < onboarding.length; i++)
			{
				if (onbardingType == onboarding[i])
				{
					support = true;
					break;
				}
			}
		}
		return support;
	}
}
