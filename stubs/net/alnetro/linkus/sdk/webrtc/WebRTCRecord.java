package net.alnetro.linkus.sdk.webrtc;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plain stand-in for the media engine's native recorder (nativeStartReord/nativeStopReord), which this machine
 * can't run: with no media, a recording of a call is an empty file. One recording at a time; 0 when done, -1
 * otherwise.
 */
public final class WebRTCRecord {

	private static FileOutputStream file;

	private WebRTCRecord() {
	}

	public static synchronized int nativeStartReord(String path) {
		if (file != null || path == null) {
			return -1;
		}
		try {
			file = new FileOutputStream(path);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized int nativeStopReord() {
		if (file == null) {
			return -1;
		}
		try {
			file.close();
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			file = null;
		}
	}
}
