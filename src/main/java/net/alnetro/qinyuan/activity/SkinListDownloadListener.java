/*
 * Download listener for the skin list screen. Every event except removal calls refreshDownload
 * with its DownloadInfo, so the row is drawn from the state that object carries. The start and
 * progress events also write log lines. The listener keeps no state of its own between events.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadListener;

/**
 * Forwards each state change of a skin download to the list row for that download. A removal only
 * logs.
 */
final class SkinListDownloadListener implements DownloadListener {
	final SkinMgrListActivity activity;

	SkinListDownloadListener(SkinMgrListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStarted(DownloadInfo downloadInfo) {
		// Logs the download id so later progress lines can be matched to this download.
		SkinMgrListActivity.logger.i("Download id: " + downloadInfo._id);
		this.activity.refreshDownload(downloadInfo);
	}

	@Override
	public final void onDownloadAdded(DownloadInfo downloadInfo) {
		this.activity.refreshDownload(downloadInfo);
	}

	@Override
	public final void onDownloadProgress(DownloadInfo downloadInfo) {
		// Logs the byte count on every progress callback, then redraws the row so its progress
		// follows the download.
		SkinMgrListActivity.logger.i(downloadInfo.currentBytes);
		this.activity.refreshDownload(downloadInfo);
	}

	@Override
	public final void onDownloadPaused(DownloadInfo downloadInfo) {
		this.activity.refreshDownload(downloadInfo);
	}

	@Override
	public final void onDownloadSuccessful(DownloadInfo downloadInfo) {
		// Success and failure go through the same refresh, so how the row ends up looking depends
		// only on the state in downloadInfo.
		this.activity.refreshDownload(downloadInfo);
	}

	@Override
	public final void onDownloadFailed(DownloadInfo downloadInfo) {
		this.activity.refreshDownload(downloadInfo);
	}

	@Override
	public final void onDownloadRemoved(DownloadInfo downloadInfo) {
		// A removal does not call refreshDownload, so the removed download's row keeps the state
		// it was last drawn with.
		SkinMgrListActivity.logger.i(downloadInfo);
	}
}
