/*
 * Checks in the background for a newer app APK, then starts its download or offers it.
 * findLatestVersion compares the server's newest version with the one cached in SettingsStore.
 * When the server's version_code is higher, it drops the cached info and its pending update.
 * onResult then starts the download directly when the chosen info has a downloadId, and otherwise
 * shows the update dialog.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.AppUtils;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.download.ApkUpdateManager;
import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.remote.AppVersionApi;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.qinyuan.view.dialog.DialogFactory;

public final class CheckUpdateTask extends DataLoader {
	LinkusException lastError;
	final AboutUsActivity activity;

	public CheckUpdateTask(AboutUsActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private ApkVersionInfo findLatestVersion() {
		ApkVersionInfo versionInfo = null;
		try {
			int currentVersion = AppUtils.getVersionCode(activity.getApplicationContext(),
					activity.getPackageName());
			ApkVersionInfo cachedVersion;
			ApkVersionInfo newestVersion;
			cachedVersion = SettingsStore.getInstance().getApkVersionInfo();
			ApiProvider.getAppVersionApi();
			newestVersion = AppVersionApi.checkNewestVersion(
					currentVersion, activity.getPackageName());
			// A null server answer leaves versionInfo null, which onResult reports as already up
			// to date.
			if (newestVersion != null) {
				// Example: a cached version 12 against a server version 15 clears the cache,
				// cancels the update for 12 and returns 15. A cached 15 or higher is kept and
				// returned instead.
				if (cachedVersion == null
						|| cachedVersion.version_code < newestVersion.version_code) {
					SettingsStore.getInstance().clearApkVersionInfo();
					ApkUpdateManager.getInstance().cancelUpdate(cachedVersion);
					versionInfo = newestVersion;
				} else {
					versionInfo = cachedVersion;
				}
			}
			return versionInfo;
		} catch (LinkusException e) {
			lastError = e;
			AboutUsActivity.logger.e(e);
		}
		return versionInfo;
	}

	@Override
	protected final void onResult(Object object) {
		ApkVersionInfo versionInfo = (ApkVersionInfo) object;
		super.onResult(versionInfo);
		activity.dismissProgressDialog();
		// An error takes precedence; the exception comes before versionInfo is assigned, so no
		// version is handled then.
		if (this.lastError != null) {
			activity.showError(this.lastError);
		} else if (versionInfo != null) {
			// A nonzero downloadId sends the info straight to ApkUpdateManager.startUpdate; a zero
			// id asks the user first through the update dialog.
			if (versionInfo.downloadId != 0L) {
				ApkUpdateManager.getInstance().startUpdate(versionInfo);
			} else {
				DialogFactory.showUpdateDialog(activity, versionInfo);
			}
		} else {
			activity.showToastResource(R.string.updated);
		}
	}

	@Override
	protected final void onPreExecute() {
		// The checking dialog is cancelable through a DialogCancelListener wrapping this task.
		activity.showCheckingUpdateDialog(new DialogCancelListener(this));
	}

	@Override
	protected final Object loadData() {
		return findLatestVersion();
	}

}
