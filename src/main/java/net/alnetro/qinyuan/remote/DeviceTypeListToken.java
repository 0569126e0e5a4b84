/*
 * Gson type token capturing ArrayList<DeviceType> for device type list replies.
 */
package net.alnetro.qinyuan.remote;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.alnetro.qinyuan.bean.DeviceType;

final class DeviceTypeListToken extends TypeToken<ArrayList<DeviceType>> {
}
