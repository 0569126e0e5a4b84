/*
 * Carries one event code and its payload from DownloadManager.notify to the listener lists. It is
 * posted to the main handler, and its run passes the event to every registered listener in order.
 */
package net.alnetro.linkus.helper.download;

/** Delivers one event to the listeners on the main thread. */
final class DownloadEventTask implements Runnable {
	final DownloadManager manager;
	final int event;
	final Object obj;

	DownloadEventTask(DownloadManager manager, int event, Object obj) {
		this.manager = manager;
		this.event = event;
		this.obj = obj;
	}

	@Override
	public final void run() {
		// Codes 7 and up are install events whose payload is passed on untouched;
		// EVENT_INSTALL_FAILED falls through to onError.
		if (event >= DownloadManager.EVENT_INSTALL_STARTED) {
			for (InstallListener l : manager.installListeners) {
				if (event == DownloadManager.EVENT_INSTALL_STARTED) {
					l.onStart(obj);
				} else if (event == DownloadManager.EVENT_INSTALL_SUCCEEDED) {
					l.onComplete(obj);
				} else {
					l.onError(obj);
				}
			}
			return;
		}
		DownloadInfo info = (DownloadInfo) obj;
		// A copy-on-write list lets a listener add or remove listeners during delivery without an
		// exception.
		for (DownloadListener l : manager.listeners) {
			switch (event) {
			case DownloadManager.EVENT_ADDED:
				l.onDownloadAdded(info);
				break;
			case DownloadManager.EVENT_STARTED:
				l.onDownloadStarted(info);
				break;
			case DownloadManager.EVENT_PROGRESS:
				l.onDownloadProgress(info);
				break;
			case DownloadManager.EVENT_PAUSED:
				l.onDownloadPaused(info);
				break;
			case DownloadManager.EVENT_SUCCESSFUL:
				l.onDownloadSuccessful(info);
				break;
			case DownloadManager.EVENT_FAILED:
				l.onDownloadFailed(info);
				break;
			// Any code not listed above, EVENT_REMOVED among them, reaches onDownloadRemoved.
			default:
				l.onDownloadRemoved(info);
				break;
			}
		}
	}
}
