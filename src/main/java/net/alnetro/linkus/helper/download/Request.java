/*
 * Builder filled by chained setters and read field by field in DownloadManager.enqueue. The fields
 * are package-private, so only this package reads them.
 */
package net.alnetro.linkus.helper.download;

import android.net.Uri;

/**
 * What to download and where. A destination that is a directory, or ends with "/", gets the last
 * segment of the source uri as file name; without a destination the app's download directory is
 * used.
 */
public class Request {
	/**
	 * Only the source uri is required; every other field may stay null.
	 */
	final Uri uri;
	Uri destinationUri;
	String title;
	String description;
	String md5;

	public Request(Uri uri) {
		this.uri = uri;
	}

	public Request setDestinationUri(Uri destinationUri) {
		this.destinationUri = destinationUri;
		return this;
	}

	public Request setTitle(CharSequence title) {
		// Stored as a String through toString, so styled text loses its spans.
		this.title = title == null ? null : title.toString();
		return this;
	}

	public Request setDescription(CharSequence description) {
		this.description = description == null ? null : description.toString();
		return this;
	}

	/** The finished file must have this MD5 (hex, any case); empty or null skips the check. */
	public Request setMd5(String md5) {
		this.md5 = md5;
		return this;
	}

	/** No notification, downloads list or MIME type is kept; these three only chain. */
	public Request setMimeType(String mimeType) {
		return this;
	}

	public Request setNotificationVisible() {
		return this;
	}

	public Request setVisibleInDownloadsUi() {
		return this;
	}
}
