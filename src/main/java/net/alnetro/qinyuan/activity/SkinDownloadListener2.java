package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadListener;

/**
 * Forwards each state change of a skin download to the list row for that download. onInfo only
 * logs.
 */
final class SkinDownloadListener2 implements DownloadListener {
	final SkinMgrListActivity activity;

	SkinDownloadListener2(SkinMgrListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart(DownloadInfo downloadInfo) {
		// Logs the download id so later progress lines can be matched to this download.
		SkinMgrListActivity.logger.i(new StringBuilder("Download id: ").append(downloadInfo._id).toString());
		SkinMgrListActivity.refreshDownloadRow(this.activity, downloadInfo);
	}

	@Override
	public final void onPending(DownloadInfo downloadInfo) {
		SkinMgrListActivity.refreshDownloadRow(this.activity, downloadInfo);
	}

	@Override
	public final void onProgress(DownloadInfo downloadInfo) {
		// Logs the byte count on every progress callback, then redraws the row so its progress
		// follows the download.
		SkinMgrListActivity.logger.i(downloadInfo.currentBytes);
		SkinMgrListActivity.refreshDownloadRow(this.activity, downloadInfo);
	}

	@Override
	public final void onPaused(DownloadInfo downloadInfo) {
		SkinMgrListActivity.refreshDownloadRow(this.activity, downloadInfo);
	}

	@Override
	public final void onComplete(DownloadInfo downloadInfo) {
		SkinMgrListActivity.refreshDownloadRow(this.activity, downloadInfo);
	}

	@Override
	public final void onError(DownloadInfo downloadInfo) {
		SkinMgrListActivity.refreshDownloadRow(this.activity, downloadInfo);
	}

	@Override
	public final void onInfo(DownloadInfo downloadInfo) {
		SkinMgrListActivity.logger.i(downloadInfo);
	}
}
