/*
 * Keeps download records in an insertion-ordered map keyed by id and runs pending ones on a
 * two-thread pool of DownloadTask workers. enqueue builds the record and its destination, schedule
 * marks it pending and submits it when workers exist, and the task takes it to a final status.
 * Before start, or after stop, records only wait as pending. This object's monitor, which
 * DownloadTask also locks, guards the map, the ids and status changes, while pause and removal
 * reach workers through volatile flags.
 */
package net.alnetro.linkus.helper.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.alnetro.linkus.helper.FileUtils;

/**
 * Downloads files over HTTP into their destination, two at a time, checking the MD5 when one is
 * given. A file name another download already uses gets the id as prefix. Records are kept in
 * memory for the life of the process; ids start from the clock, so an id saved by an earlier run
 * does not match a new download. Listeners are called on the main thread.
 */
public final class DownloadManager {
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	/**
	 * Detailed codes kept in DownloadInfo.status; an HTTP failure stores the response code itself
	 * when it is 400 or above.
	 */
	static final int PENDING = 190;
	static final int RUNNING = 192;
	static final int PAUSED = 193;
	static final int SUCCESS = 200;
	static final int UNKNOWN_ERROR = 491;
	static final int HTTP_DATA_ERROR = 495;

	/**
	 * Read by DownloadEventTask. The order matters, because every code from EVENT_INSTALL_STARTED
	 * up is treated as an install event.
	 */
	static final int EVENT_ADDED = 0;
	static final int EVENT_STARTED = 1;
	static final int EVENT_PROGRESS = 2;
	static final int EVENT_PAUSED = 3;
	static final int EVENT_SUCCESSFUL = 4;
	static final int EVENT_FAILED = 5;
	static final int EVENT_REMOVED = 6;
	static final int EVENT_INSTALL_STARTED = 7;
	static final int EVENT_INSTALL_SUCCEEDED = 8;
	static final int EVENT_INSTALL_FAILED = 9;

	private static DownloadManager instance;

	private final LinkedHashMap<Long, DownloadInfo> downloads = new LinkedHashMap<Long, DownloadInfo>();
	final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
	final List<InstallListener> installListeners = new CopyOnWriteArrayList<InstallListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;
	private ExecutorService executor;
	/**
	 * Incremented on each enqueue, so ids never repeat within one run.
	 */
	private long nextId = System.currentTimeMillis();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Needed before any enqueue without a destination, which uses the context to find the download
	 * directory.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Starts the workers and the downloads waiting for them. */
	public synchronized void start() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
			for (DownloadInfo info : downloads.values()) {
				if (info.status == PENDING) {
					executor.execute(new DownloadTask(this, info));
				}
			}
		}
	}

	/** Stops the workers; running downloads are paused. */
	public synchronized void stop() {
		if (executor != null) {
			for (DownloadInfo info : downloads.values()) {
				if (info.status == RUNNING) {
					// The flag makes each copy loop stop and record PAUSED. shutdownNow also drops
					// queued tasks, and their records, still pending, are resubmitted by the next
					// start.
					info.paused = true;
				}
			}
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Maps a detailed status to STATUS_PENDING, _RUNNING, _PAUSED, _SUCCESSFUL or _FAILED. */
	public static int translateStatus(int status) {
		switch (status) {
		case PENDING:
			return STATUS_PENDING;
		case RUNNING:
			return STATUS_RUNNING;
		case PAUSED:
			return STATUS_PAUSED;
		case SUCCESS:
			return STATUS_SUCCESSFUL;
		default:
			return STATUS_FAILED;
		}
	}

	public long enqueue(Request request) {
		DownloadInfo info = new DownloadInfo();
		info.uri = request.uri.toString();
		info.title = request.title;
		info.description = request.description;
		info.md5 = request.md5;
		synchronized (this) {
			info._id = nextId++;
			downloads.put(info._id, info);
		}
		Uri destination = request.destinationUri != null ? request.destinationUri : FileUtils.getDownloadDirUri(context);
		File file = new File(destination.getPath());
		if (request.destinationUri == null || file.isDirectory() || destination.getPath().endsWith("/")) {
			String name = request.uri.getLastPathSegment();
			file = new File(file, name == null || name.length() == 0 ? "download_" + info._id : name);
		}
		synchronized (this) {
			for (DownloadInfo other : downloads.values()) {
				// A path that another record already holds gets the new id as a prefix, so app.apk
				// becomes 42_app.apk for id 42; the loop keeps checking the later records against
				// the renamed path.
				if (file.getAbsolutePath().equals(other._data)) {
					file = new File(file.getParentFile(), info._id + "_" + file.getName());
				}
			}
			info._data = file.getAbsolutePath();
		}
		// Any file already at that path is removed, so the task starts from byte zero rather than
		// resuming it with a Range request.
		file.delete();
		notify(EVENT_ADDED, info);
		schedule(info);
		return info._id;
	}

	private synchronized void schedule(DownloadInfo info) {
		// Clearing paused lets a paused or failed record run again; without workers it waits for
		// start.
		info.status = PENDING;
		info.paused = false;
		if (executor != null) {
			executor.execute(new DownloadTask(this, info));
		}
	}

	public synchronized DownloadInfo getDownloadInfo(long id) {
		return downloads.get(id);
	}

	/** The first download with this title, or null. */
	public synchronized DownloadInfo getDownloadInfo(String title) {
		for (DownloadInfo info : downloads.values()) {
			if (info.title != null && info.title.equals(title)) {
				return info;
			}
		}
		return null;
	}

	private synchronized ArrayList<DownloadInfo> find(long[] ids, boolean active) {
		ArrayList<DownloadInfo> found = new ArrayList<DownloadInfo>();
		for (long id : ids) {
			DownloadInfo info = downloads.get(id);
			// active true selects pending or running records; false selects every other status,
			// successful ones included.
			if (info != null && (info.status == PENDING || info.status == RUNNING) == active) {
				found.add(info);
			}
		}
		return found;
	}

	/** Downloads the file again from its start. */
	public void restartDownload(long id) {
		for (DownloadInfo info : find(new long[] { id }, false)) {
			new File(info._data).delete();
			info.currentBytes = 0;
			schedule(info);
		}
	}

	/** Continues paused or failed downloads from the bytes already written. */
	public void resumeDownload(long[] ids) {
		for (DownloadInfo info : find(ids, false)) {
			// Paused and failed records keep their partial file, so the task asks for only the
			// rest with a Range request.
			if (info.status != SUCCESS) {
				schedule(info);
			}
		}
	}

	public void pauseDownload(long[] ids) {
		for (DownloadInfo info : find(ids, true)) {
			// A running download sees the flag in its copy loop and reports the pause itself. A
			// pending one has no worker reading the flag yet, so it is marked and reported here.
			info.paused = true;
			synchronized (this) {
				if (info.status == PENDING) {
					info.status = PAUSED;
					notify(EVENT_PAUSED, info);
				}
			}
		}
	}

	/** Stops the downloads and deletes their records and files. */
	public void remove(long[] ids) {
		for (long id : ids) {
			DownloadInfo info;
			synchronized (this) {
				info = downloads.remove(id);
			}
			if (info != null) {
				info.removed = true;
				// paused ends a running copy loop; removed makes the task delete its file and send
				// no final status.
				info.paused = true;
				new File(info._data).delete();
				notify(EVENT_REMOVED, info);
			}
		}
	}

	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	public void addInstallListener(InstallListener listener) {
		installListeners.add(listener);
	}

	public void removeInstallListener(InstallListener listener) {
		installListeners.remove(listener);
	}

	public void notifyInstallStarted(Object obj) {
		notify(EVENT_INSTALL_STARTED, obj);
	}

	public void notifyInstallSucceeded(Object obj) {
		notify(EVENT_INSTALL_SUCCEEDED, obj);
	}

	public void notifyInstallFailed(Object obj) {
		notify(EVENT_INSTALL_FAILED, obj);
	}

	void notify(int event, Object obj) {
		// Always posts, even on the main thread, so listeners never run inside the caller's stack.
		mainHandler.post(new DownloadEventTask(this, event, obj));
	}
}
