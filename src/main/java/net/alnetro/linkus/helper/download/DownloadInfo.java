/*
 * Mutable record shared by the manager, its worker thread and the main-thread listeners. Listeners
 * get this same instance, so the values they read can still be changing.
 */
package net.alnetro.linkus.helper.download;

/**
 * State of one download. status holds the detailed status (190 pending, 192 running, 193 paused,
 * 200 done, 400 and above failed); DownloadManager.translateStatus groups it.
 */
public final class DownloadInfo {
	public long _id;
	public int status;
	/** Path of the destination file. */
	public String _data;
	public String uri;
	public String title;
	public String description;
	public String md5;
	public long currentBytes;
	/** -1 while the size is unknown. */
	public long totalBytes = -1;
	/** Bytes per second. */
	public long speed;
	/**
	 * Volatile flags set by the manager and polled by the worker's copy loop so that it stops.
	 */
	volatile boolean paused;
	volatile boolean removed;

	@Override
	public String toString() {
		return "DownloadInfo[" + _id + " " + title + " status=" + status + " " + currentBytes + "/" + totalBytes + "]";
	}
}
