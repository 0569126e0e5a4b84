/*
 * Download listener for the skin detail screen. The started, added, progress, paused, successful
 * and failed events all pass their DownloadInfo to updateSkin. SkinDownloadCallback calls that
 * same method with install payloads, so updateSkin receives both kinds of object.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadListener;

/**
 * Passes each download event to the detail screen, which applies it when it is the shown skin.
 */
final class SkinDownloadListener implements DownloadListener {

	final SkinMgrDetailActivity activity;

	SkinDownloadListener(SkinMgrDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStarted(DownloadInfo downloadInfo) {
		activity.updateSkin(downloadInfo);
	}

	@Override
	public final void onDownloadAdded(DownloadInfo downloadInfo) {
		activity.updateSkin(downloadInfo);
	}

	@Override
	public final void onDownloadProgress(DownloadInfo downloadInfo) {
		activity.updateSkin(downloadInfo);
	}

	@Override
	public final void onDownloadPaused(DownloadInfo downloadInfo) {
		activity.updateSkin(downloadInfo);
	}

	@Override
	public final void onDownloadSuccessful(DownloadInfo downloadInfo) {
		activity.updateSkin(downloadInfo);
	}

	@Override
	public final void onDownloadFailed(DownloadInfo downloadInfo) {
		activity.updateSkin(downloadInfo);
	}

	@Override
	public final void onDownloadRemoved(DownloadInfo downloadInfo) {
		// A removal does not call updateSkin, so the screen keeps showing its last state for that
		// download.
		SkinMgrDetailActivity.logger.i(downloadInfo);
	}
}
