/*
 * Stateless display helpers for a download's progress and size.
 */
package net.alnetro.linkus.helper.download;

import android.content.Context;
import android.text.format.Formatter;

public final class Helpers {

	/** Percent done; 0 while the total is unknown. */
	public static int getProgress(long totalBytes, long currentBytes) {
		// Integer percent rounded down, so 2500 of 10000 bytes gives 25; multiplying before
		// dividing keeps the precision.
		return totalBytes <= 0 ? 0 : (int) (currentBytes * 100 / totalBytes);
	}

	public static String formatSize(Context context, long bytes) {
		return Formatter.formatFileSize(context, bytes);
	}
}
