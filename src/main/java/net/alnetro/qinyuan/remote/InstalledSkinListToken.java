/*
 * Gson type token capturing ArrayList<SkinInfo> for installed-skin update replies.
 */
package net.alnetro.qinyuan.remote;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.alnetro.qinyuan.bean.SkinInfo;

final class InstalledSkinListToken extends TypeToken<ArrayList<SkinInfo>> {
}
