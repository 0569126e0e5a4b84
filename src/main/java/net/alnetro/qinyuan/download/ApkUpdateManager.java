/*
 * Lazily created singleton that drives an app update through the DownloadManager singleton.
 * startUpdate acts on the download whose id is stored in the version info. Otherwise it enqueues a
 * new download and saves the id through SettingsStore so a later call finds it. cancelUpdate
 * removes that download.
 */
package net.alnetro.qinyuan.download;

import android.content.Context;
import android.net.Uri;

import net.alnetro.linkus.helper.AppUtils;
import net.alnetro.linkus.helper.FileUtils;
import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadManager;
import net.alnetro.linkus.helper.download.Request;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.ApkVersionInfo;
import net.alnetro.qinyuan.settings.SettingsStore;

public class ApkUpdateManager {
	private static ApkUpdateManager instance;
	private static LinkusLogger logger = LinkusLogger
			.getLogger(ApkUpdateManager.class.getName());
	private DownloadManager downloadManager;
	private Context ctx;

	private ApkUpdateManager(Context context) {
		this.ctx = context;
		this.downloadManager = DownloadManager.getInstance();
	}

	public static ApkUpdateManager getInstance() {
		if (instance == null) {
			instance = new ApkUpdateManager(LinkusApplication.getInstance());
		}
		return instance;
	}

	public void startUpdate(ApkVersionInfo apkUpdateInfo) {

		DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(apkUpdateInfo.downloadId);
		// A known download is installed from its local path when finished, restarted when failed
		// and resumed when paused. It is left alone while pending or running.
		if (info != null) {
			int status = DownloadManager.translateStatus(info.status);
			// 8: successful, 16: failed, 4: paused
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				AppUtils.installApk(ctx,
						info._data);
			} else if (status == DownloadManager.STATUS_FAILED) {
				DownloadManager.getInstance().restartDownload(info._id);
			} else if (status == DownloadManager.STATUS_PAUSED) {
				DownloadManager.getInstance().resumeDownload(new long[] { info._id });
			}
		} else {
			// A new download goes to the app download directory, shows a notification and appears
			// in the downloads UI. It carries the expected MD5 and the APK MIME type.
			Uri uri = Uri.parse(apkUpdateInfo.app_url);
			Request request = new Request(uri);
			request.setDestinationUri(Uri.withAppendedPath(
					FileUtils.getDownloadDirUri(ctx), "/"));
			request.setTitle(ctx.getString(R.string.version_update)+apkUpdateInfo.version_name);
			request.setNotificationVisible();
			request.setMd5(apkUpdateInfo.app_md5);
			request.setVisibleInDownloadsUi();
			request.setMimeType("application/vnd.android.package-archive");
			apkUpdateInfo.downloadId = DownloadManager.getInstance().enqueue(request);
			SettingsStore.getInstance().saveApkVersionInfo(apkUpdateInfo);
		}
	}

	public void cancelUpdate(ApkVersionInfo apkUpdateInfo) {
		// A downloadId of 0 means nothing was ever enqueued, so there is nothing to remove.
		if (apkUpdateInfo!= null && apkUpdateInfo.downloadId != 0) {
			downloadManager.remove(new long[] { apkUpdateInfo.downloadId });
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
