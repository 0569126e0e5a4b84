/*
 * Asks the server whether a newer app build exists for a given version code and package name, and
 * returns the server's version record or null. Its public base URL is also the root that the other
 * API classes build their endpoint URLs from.
 */
package net.alnetro.qinyuan.remote;

import net.alnetro.linkus.helper.JsonUtil;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.qinyuan.bean.ApkVersionInfo;

public class AppVersionApi {
	/**
	 * Subclasses concatenate this value into their static final endpoint constants when they
	 * initialize. Reassigning it later changes only this class's own request URL.
	 */
	public static String baseUrl = HttpManagerImpl.BASE_URL;

	/**
	 * 查询是否有最新版本
	 */
	public static ApkVersionInfo checkNewestVersion(int version_code,String package_name) throws LinkusException {
		RequestParameters requestParameters = HttpManagerImpl.getBaseParamter();
		ApkVersionInfo apkVersionInfo = new ApkVersionInfo();
		apkVersionInfo.version_code = version_code;
		apkVersionInfo.package_name = package_name;
		String paramJson = JsonUtil.toJson(apkVersionInfo);
		String result = HttpManagerImpl.getInstance().postJson(baseUrl + "/appversion/newestapp",
					requestParameters, paramJson);
		
		ApkVersionInfo newestVersion = null;
		// An empty body, an empty JSON object or an empty JSON array all mean no newer version, so
		// null is returned without parsing.
		if (result != null && result.length() != 0 && !"{}".equals(result) && !"[]".equals(result)) {
			newestVersion = JsonUtil.fromJson(result, ApkVersionInfo.class);
			// Expands the returned download path to a full URL before the record reaches the
			// caller.
			newestVersion.app_url = HttpManagerImpl.fillUrl(newestVersion.app_url);
		}
		return newestVersion;
	}
}
