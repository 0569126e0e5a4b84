/*
 * Gson type token capturing ArrayList<SkinInfo> for a device type's skin list.
 */
package net.alnetro.qinyuan.remote;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.alnetro.qinyuan.bean.SkinInfo;

final class SkinListToken extends TypeToken<ArrayList<SkinInfo>> {
}
