/*
 * DownloadEventTask routes event codes 7 to 9 to onStart, onComplete and onError in turn.
 */
package net.alnetro.linkus.helper.download;

/**
 * Told, on the main thread, when the installation of a downloaded item starts, completes or
 * fails; the object is what the installer passed to DownloadManager.notifyInstall*.
 */
public interface InstallListener {
	void onStart(Object obj);

	void onComplete(Object obj);

	void onError(Object obj);
}
