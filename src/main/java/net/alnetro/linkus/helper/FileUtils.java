/*
 * Resolves and creates the app's storage directory and its photo and download subdirectories, and
 * maps uris back to file paths. getAppDir picks its base from the external storage state on every
 * call, so the result can switch between external storage and internal files; the subdirectory
 * helpers build on it. appDirName is static state that setAppDirName changes for all later calls.
 */
package net.alnetro.linkus.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * The app directory is appDirName on external storage when it is mounted and writable, else under
 * the app's files directory. Directories are created on first use.
 */
public final class FileUtils {
	private static String appDirName = "linkus";

	public static void setAppDirName(String name) {
		appDirName = name;
	}

	public static String getAppDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), appDirName);
			// An existing folder is used as is; a failed mkdirs falls back to the internal files
			// directory.
			if (!dir.isDirectory() && !dir.mkdirs()) {
				dir = null;
			}
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), appDirName);
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	private static Uri getSubDirUri(Context context, String name) {
		File dir = new File(getAppDir(context), name);
		dir.mkdirs();
		return Uri.fromFile(dir);
	}

	public static Uri getPhotoDirUri(Context context) {
		return getSubDirUri(context, "photo");
	}

	public static Uri getDownloadDirUri(Context context) {
		return getSubDirUri(context, "download");
	}

	/**
	 * File path behind a file uri, a media content uri or a media document uri; null if unknown.
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			// "image:42" from the media documents provider
			String[] parts = DocumentsContract.getDocumentId(uri).split(":");
			// A primary-volume id such as primary:Download/a.jpg maps straight to a path under
			// external storage.
			if ("primary".equalsIgnoreCase(parts[0])) {
				return Environment.getExternalStorageDirectory() + "/" + parts[1];
			}
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			// Otherwise the part after the last colon is the MediaStore image id, so image:42
			// queries _ID = 42 in the external images table.
			args = new String[] { parts[parts.length - 1] };
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read; a query with no rows gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Deletes a file, or a directory with all it holds. */
	public static boolean delete(File file) {
		// listFiles is null for a plain file, which ends the recursion. Children go first because
		// a directory must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
