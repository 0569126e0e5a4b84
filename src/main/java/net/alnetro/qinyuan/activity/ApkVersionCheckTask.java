/*
 * Checks in a background load whether a newer app build exists, then updates the about screen.
 * loadData runs checkApkVersion, which sends the installed version code and package name to the
 * version API and compares the answer with the cached version info. onResult dismisses the
 * progress dialog and then either shows the stored error or sets the visibility of the activity's
 * newText view. lastException is the only state carried from the load step to the result step.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.linkus.helper.AppUtils;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.download.ApkUpdateManager;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.settings.SettingsStore;

/**
 * 检测apk版本任务
 * 
 */
public final class ApkVersionCheckTask extends DataLoader {

	final AboutUsActivity activity;

	LinkusException lastException;

	public ApkVersionCheckTask(AboutUsActivity activity) {
		super(activity, 0);
		this.activity = activity;
	}

	/**
	 * Returns null when the API gives no newer version or the call fails; a failure is stored in
	 * lastException instead of being thrown.
	 */
	private ApkVersionInfo checkApkVersion() {
		ApkVersionInfo latestVersionInfo = null;
		try {
			int versionCode = AppUtils
					.getVersionCode(activity.getApplicationContext(),
							activity.getPackageName());
			ApkVersionInfo cachedVersionInfo = SettingsStore.getInstance()
					.getApkVersionInfo();
			latestVersionInfo = ApiProvider.getAppVersionApi()
					.checkNewestVersion(versionCode,
							activity.getPackageName());
			// Example: the cache holds code 12 and the server answers 11, so the cached 12 is
			// returned; if the server answers 13, the cache is cleared and 13 is returned.
			if (latestVersionInfo != null) {
				// 有新版本
				if (cachedVersionInfo != null
						&& cachedVersionInfo.version_code >= latestVersionInfo.version_code) {
					// 缓存的版本要高，则取缓存的版本
					latestVersionInfo = cachedVersionInfo;
				} else {
					// 版本更新了，缓存要重置
					SettingsStore.getInstance().clearApkVersionInfo();
					ApkUpdateManager.getInstance().cancelUpdate(
							cachedVersionInfo);
				}
			}
		} catch (LinkusException e) {
			lastException = e;
			AboutUsActivity.logger.e(e);
		}
		return latestVersionInfo;
	}

	@Override
	protected final void onResult(Object result) {
		ApkVersionInfo latestVersionInfo = (ApkVersionInfo) result;
		super.onResult(latestVersionInfo);
		activity.dismissProgressDialog();
		// An error takes precedence over a result, so a failed check never changes the visibility
		// of newText.
		if (lastException != null) {
			activity.showError(lastException);
		} else if (latestVersionInfo != null) {
			activity.newText.setVisibility(View.VISIBLE);
		} else {
			activity.newText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object loadData() {
		return checkApkVersion();
	}

}
