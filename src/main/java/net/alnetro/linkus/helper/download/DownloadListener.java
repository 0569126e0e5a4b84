/*
 * Callback interface fed by DownloadEventTask. Every call receives the live DownloadInfo the
 * manager keeps, not a copy of it.
 */
package net.alnetro.linkus.helper.download;

/** Told of download state changes, on the main thread. */
public interface DownloadListener {
	/** Enqueued; the download is pending. */
	void onDownloadAdded(DownloadInfo info);

	void onDownloadStarted(DownloadInfo info);

	/** currentBytes, totalBytes and speed changed; sent at most twice a second. */
	void onDownloadProgress(DownloadInfo info);

	void onDownloadPaused(DownloadInfo info);

	/** The file is complete at _data and matches the MD5, if one was given. */
	void onDownloadSuccessful(DownloadInfo info);

	/**
	 * status then holds the failing code: an HTTP code of 400 or more, 491, or 495.
	 */
	void onDownloadFailed(DownloadInfo info);

	void onDownloadRemoved(DownloadInfo info);
}
