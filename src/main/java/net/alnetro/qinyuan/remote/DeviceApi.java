/*
 * Wraps the device and device-skin HTTP endpoints. Each call takes the shared base request
 * parameters, posts a small JSON body to an endpoint under the inherited base URL, and parses the
 * reply into beans through Gson type tokens. Relative icon, package and snapshot paths are then
 * rewritten with fillUrl. A null or empty parsed reply becomes LinkusException -1004, and a JSON
 * building error becomes -1003. Counting a skin download is submitted to TaskEngine instead of
 * being run in the calling method.
 */
package net.alnetro.qinyuan.remote;

import java.util.ArrayList;
import java.util.Set;

import net.alnetro.linkus.helper.JsonUtil;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.bean.SkinInfoDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理相关的接口（DEVICE_URL）
 * <p>
 * 设备皮肤相关的接口（DEVICE_SKIN_URL）
 */
public class DeviceApi extends AppVersionApi {

    /** 设备管理相关的接口 */
    public static final String DEVICE_URL = baseUrl + "/device/";

    /** 设备皮肤相关的接口 */
    public static final String DEVICE_SKIN_URL = baseUrl + "/device_skin/";
    /**
     * Device additions are posted under this path, not under DEVICE_URL.
     */
    public static final String DEVICE_ADDITION_URL = baseUrl + "/deviceAdditionInfo/";

    /**
     * Package-visible so that UpdateDownloadsTask can log its failures through it.
     */
    static LinkusLogger logger = LinkusLogger.getLogger(DeviceApi.class.getName());

    /**
     * 添加新设备
     *
     * @param devBarcode 设备条形码
     * @param devJid     设备jid
     * @param userName   用户名
     */
    public static boolean addDevice(String devBarcode, String devJid, String userName, int devTypeId) throws LinkusException {

        RequestParameters requestParameters = HttpManagerImpl.getBaseParamter();
        // JSONObject.quote quotes and escapes the three strings, while devTypeId is wrapped in
        // quotes by hand. For devTypeId 3 the body ends with "dev_type_id":"3".
        String content = "{\"dev_barcode\":" + JSONObject.quote(devBarcode) + ",\"dev_jid\":" + JSONObject.quote(devJid) + ",\"user_name\":" + JSONObject.quote(userName) + ",\"dev_type_id\":\"" + devTypeId + "\"}";

        HttpManagerImpl.getInstance().postJson(DEVICE_ADDITION_URL + "add", requestParameters,
                content);

        // Returns true whenever postJson does not throw. The reply body is not inspected.
        return true;
    }

    /**
     * 获取设备类型列表
     */
    public final ArrayList<DeviceType> getDeviceTypes() throws LinkusException {
        RequestParameters requestParameters = HttpManagerImpl.getBaseParamter();
        // Debuggable builds add status and apply_status of -1. Other builds send an empty object.
        String content = LinkusApplication.debuggable ? "{\"status\":\"-1\",\"apply_status\":\"-1\"}" : "{}";
        String result = HttpManagerImpl.getInstance().postJson(DEVICE_URL + "get_device_type_lists", requestParameters, content);
        // The type token keeps the generic element type for Gson, which a plain class literal
        // would lose to erasure.
        ArrayList<DeviceType> list = JsonUtil.fromJson(result, new DeviceTypeListToken().getType());
        // An empty list counts as an error here, unlike getInstalledLatestSkins, which accepts an
        // empty reply.
        if (list == null || list.isEmpty()) {
            throw new LinkusException(-1004);
        }
        // Rewrites each icon path in place into a full URL.
        for (DeviceType deviceType : list) {
            deviceType.device_icon = HttpManagerImpl.fillUrl(deviceType.device_icon);
        }
        return list;
    }

    /**
     * 根据设备类型，获取该设备类型下的皮肤列表
     *
     * @param deviceType 设备类型
     */
    public final ArrayList<SkinInfo> getSkinList(int deviceType) throws LinkusException {
        RequestParameters requestParameters = HttpManagerImpl.getBaseParamter();
        String content = "{\"device_type\":\"" + deviceType + "\"}";
        // Replaces the body instead of extending it, so the debuggable variant must repeat
        // device_type itself.
        if (LinkusApplication.debuggable) {
            content = "{\"device_type\":\"" + deviceType + "\",\"status\":\"-1\",\"apply_status\":\"-1\"}";
        }
        String result = HttpManagerImpl.getInstance().postJson(DEVICE_SKIN_URL + "get_device_skin_list", requestParameters, content);
        ArrayList<SkinInfo> list = JsonUtil.fromJson(result, new SkinListToken().getType());
        if (list == null || list.isEmpty()) {
            throw new LinkusException(-1004);
        }
        // Both the icon and the skin package path are filled, in place, in every returned entry.
        for (SkinInfo skinInfo : list) {
            skinInfo.skin_icon = HttpManagerImpl.fillUrl(skinInfo.skin_icon);
            skinInfo.skin_url = HttpManagerImpl.fillUrl(skinInfo.skin_url);
        }
        return list;
    }

    /**
     * 获取已安装皮肤中对应皮肤id的最新版本
     *
     * @param installedSkinIds 已下载至本地的皮肤ID列表
     *                         <p>
     *                         如果输入为null或者元素个数为0，则返回空列表
     */
    public final ArrayList<SkinInfo> getInstalledLatestSkins(Set<Long> installedSkinIds) throws LinkusException {
        ArrayList<SkinInfo> skinInfos;
        // A null or empty id set yields a new empty list without any network request.
        if (installedSkinIds == null || installedSkinIds.size() == 0) {
            skinInfos = new ArrayList<SkinInfo>();
        } else {
            RequestParameters requestParameters = HttpManagerImpl.getBaseParamter();
            String content = null;
            try {
                // Builds {"skin_id":[...]} in the set's iteration order. For ids 5 and 9 the body
                // is {"skin_id":[5,9]} or {"skin_id":[9,5]}.
                JSONArray jsonArray = new JSONArray();
                for (Long skinId : installedSkinIds) {
                    jsonArray.put(skinId);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("skin_id", jsonArray);
                content = jsonObject.toString();
            } catch (JSONException e) {
                // A JSON construction failure is rethrown as code -1003, without the original
                // cause.
                throw new LinkusException(-1003);
            }
            String result = HttpManagerImpl.getInstance().postJson(DEVICE_SKIN_URL + "get_installed_latest", requestParameters, content);
            skinInfos = JsonUtil.fromJson(result, new InstalledSkinListToken().getType());
            // Only a null parse result is an error here. An empty list from the server is returned
            // as is.
            if (skinInfos == null) {
                throw new LinkusException(-1004);
            }
            for (SkinInfo skinInfo : skinInfos) {
                skinInfo.skin_icon = HttpManagerImpl.fillUrl(skinInfo.skin_icon);
                skinInfo.skin_url = HttpManagerImpl.fillUrl(skinInfo.skin_url);
            }
        }
        return skinInfos;
    }

    /**
     * 获取某个皮肤版本的详细信息
     *
     * @param skinVersionId 皮肤的版本的id。
     */
    public static SkinInfoDetail getSkinDetail(long skinVersionId) throws LinkusException {
        RequestParameters requestParameters = HttpManagerImpl.getBaseParamter();
        // The id is sent as a quoted string. For example, 42 becomes {"skin_version_id":"42"}.
        String content = "{\"skin_version_id\":\"" + skinVersionId + "\"}";
        String result = HttpManagerImpl.getInstance().postJson(DEVICE_SKIN_URL + "get_device_skin_detail", requestParameters, content);
        SkinInfoDetail skinInfoDetail = JsonUtil.fromJson(result, SkinInfoDetail.class);
        if (skinInfoDetail == null) {
            throw new LinkusException(-1004);
        }
        skinInfoDetail.skin_url = HttpManagerImpl.fillUrl(skinInfoDetail.skin_url);
        // A detail with no snapshots returns early, with only skin_url filled.
        if (skinInfoDetail.skin_snapshots == null || skinInfoDetail.skin_snapshots.length == 0) {
            return skinInfoDetail;
        }
        // Overwrites each snapshot entry of the returned array with its filled URL.
        for (int i = 0; i < skinInfoDetail.skin_snapshots.length; i++) {
            skinInfoDetail.skin_snapshots[i] = HttpManagerImpl.fillUrl(skinInfoDetail.skin_snapshots[i]);
        }
        return skinInfoDetail;
    }

    /**
     * 让服务器更新皮肤下载的次数，忽略应答。
     *
     * @param skinVersionId 需要更新下载次数的皮肤版本id
     */
    public final void updateDownloads(long skinVersionId) {
        UpdateDownloadsTask r = new UpdateDownloadsTask(this, skinVersionId);
        // The request runs in the submitted task, so this method returns without waiting. Its
        // errors are logged by the task and not thrown here.
        TaskEngine.getInstance().submit(r);
    }

}
