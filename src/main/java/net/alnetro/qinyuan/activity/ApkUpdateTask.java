/*
 * Decides whether to offer an app update. loadData resolves version info from the cached copy or
 * from the version server, and onResult shows the update dialog only when that info is non-null.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.NetworkHelper;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.download.ApkUpdateManager;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.remote.AppVersionApi;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.qinyuan.view.dialog.DialogFactory;

/**
 * 
 * 类描述：检查版本更新
 * 
 */
public final class ApkUpdateTask extends DataLoader {
	final HomeActivity activity;

	public ApkUpdateTask(HomeActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private ApkVersionInfo resolveApkVersionInfo() {
		ApkVersionInfo info = null;
		try {
			int versionCode = NetworkHelper.getVersionCode(activity.getApplicationContext(), activity.getPackageName());
			ApkVersionInfo versionInfo = SettingsStore.getInstance().getApkVersionInfo();
			// There are three cases against the installed versionCode. If nothing is cached, the
			// server is asked. A cached version not above the installed one (for example cached
			// 12, installed 12) is cleared, its pending update is cancelled and the server is
			// asked again. A newer cached version is returned only once updateDelayExpire is true;
			// otherwise the result is null and no dialog appears.
			if (versionInfo == null) {
				ApiProvider.getAppVersionApi();
				info = AppVersionApi.checkNewestVersion(versionCode, activity.getPackageName());
			} else if (versionInfo.version_code <= versionCode) {
				// 清除版本信息
				SettingsStore.getInstance().clearApkVersionInfo();
				ApkUpdateManager.getInstance().cancelUpdate(versionInfo);
				ApiProvider.getAppVersionApi();
				info = AppVersionApi.checkNewestVersion(versionCode, activity.getPackageName());
			} else if (versionInfo.updateDelayExpire()) info = versionInfo;
		} catch (LinkusException exception) {
			HomeActivity.logger.e(exception);
		}
		return info;
	}

	@Override
	protected final void onResult(Object result) {
		ApkVersionInfo info = (ApkVersionInfo) result;
		super.onResult(info);
		if (info != null) DialogFactory.showUpdateDialog(activity, info);
	}

	@Override
	protected final Object loadData() {
		return resolveApkVersionInfo();
	}
}
