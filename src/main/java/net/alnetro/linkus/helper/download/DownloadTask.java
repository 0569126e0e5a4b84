/*
 * Worker body for one download: it claims the record under the manager's lock, streams the HTTP
 * body into the destination file, and ends with one finish call that sets the final status and
 * posts the matching event. Pause and removal reach it only through DownloadInfo's volatile flags,
 * which the copy loop checks between reads.
 */
package net.alnetro.linkus.helper.download;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.alnetro.linkus.sdk.LinkusLogger;

/**
 * Fetches one download into its file, continuing a partial file with a Range request. Progress is
 * reported at most twice a second.
 */
final class DownloadTask implements Runnable {
	private static LinkusLogger logger = LinkusLogger.getLogger(DownloadTask.class.getSimpleName());
	final DownloadManager manager;
	final DownloadInfo info;

	DownloadTask(DownloadManager manager, DownloadInfo info) {
		this.manager = manager;
		this.info = info;
	}

	@Override
	public final void run() {
		synchronized (manager) {
			// Skips records that were paused, removed or already taken while queued. Claiming the
			// record under the manager's lock keeps two tasks for one record from both running.
			if (info.paused || info.status != DownloadManager.PENDING) {
				return;
			}
			info.status = DownloadManager.RUNNING;
		}
		manager.notify(DownloadManager.EVENT_STARTED, info);
		File file = new File(info._data);
		file.getParentFile().mkdirs();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(info.uri).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			long existing = file.length();
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = conn.getResponseCode();
			// Appending needs a 206 answer. A 200 restarts the file from zero, and any other code
			// fails, so 404 is stored as 404 and 304 as 491.
			boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			if (code != HttpURLConnection.HTTP_OK && !append) {
				finish(code >= 400 ? code : DownloadManager.UNKNOWN_ERROR);
				return;
			}
			info.currentBytes = append ? existing : 0;
			long length = conn.getContentLength();
			// On a partial answer Content-Length counts only the rest, so 4000 bytes on disk plus
			// 6000 sent gives a total of 10000; an unknown length stays -1.
			info.totalBytes = length < 0 ? -1 : info.currentBytes + length;
			copy(conn.getInputStream(), new FileOutputStream(file, append));
			// A removed download deletes its file without setting a status; a paused one keeps the
			// partial file for resume.
			if (info.paused) {
				if (info.removed) {
					file.delete();
				} else {
					finish(DownloadManager.PAUSED);
				}
				return;
			}
			// A stream that ended early counts as a network failure and keeps the partial file.
			if (info.totalBytes >= 0 && info.currentBytes != info.totalBytes) {
				throw new IOException("connection closed at " + info.currentBytes + " of " + info.totalBytes);
			}
			info.totalBytes = info.currentBytes;
			// A mismatch deletes the file, so a retry fetches everything again.
			if (info.md5 != null && info.md5.length() > 0 && !info.md5.equalsIgnoreCase(md5(file))) {
				logger.w("md5 mismatch: " + info);
				file.delete();
				info.currentBytes = 0;
				finish(DownloadManager.UNKNOWN_ERROR);
				return;
			}
			finish(DownloadManager.SUCCESS);
		} catch (IOException e) {
			logger.w("download failed: " + info + " " + e);
			finish(DownloadManager.HTTP_DATA_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long lastTime = SystemClock.uptimeMillis();
			long lastBytes = info.currentBytes;
			int n;
			while (!info.paused && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				info.currentBytes += n;
				long now = SystemClock.uptimeMillis();
				if (now - lastTime >= 500) {
					// Bytes since the last report divided by the elapsed time, so 400000 bytes in
					// 800 ms gives 500000 bytes per second.
					info.speed = (info.currentBytes - lastBytes) * 1000 / (now - lastTime);
					lastTime = now;
					lastBytes = info.currentBytes;
					manager.notify(DownloadManager.EVENT_PROGRESS, info);
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private void finish(int status) {
		// Removed records stay silent, because remove already posted EVENT_REMOVED.
		if (info.removed) {
			return;
		}
		info.status = status;
		info.speed = 0;
		manager.notify(status == DownloadManager.SUCCESS ? DownloadManager.EVENT_SUCCESSFUL
				: status == DownloadManager.PAUSED ? DownloadManager.EVENT_PAUSED : DownloadManager.EVENT_FAILED, info);
	}

	static String md5(File file) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// Signum 1 keeps the number non-negative, and %032x restores leading zeros to a full
			// 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
