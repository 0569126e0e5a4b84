/*
 * Thin wrappers over PackageManager, ActivityManager and activity starts. They read an installed
 * package's version, launch the package installer on a file path, call or dial a number, and find
 * the name of the running process. Each method stands alone and none keeps state.
 */
package net.alnetro.linkus.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

import java.io.File;

/**
 * Package, install, phone and process helpers.
 */
public final class AppUtils {

	/** Null when the package is not installed. */
	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 0 when the package is not installed. */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type routes this view intent to the package installer.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Calls the number at once. */
	public static void callPhone(Activity activity, String number) {
		// ACTION_CALL places the call without the dialer step, and it needs the call-phone
		// permission.
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	/** Opens the dialer with the number filled in. */
	public static void dialPhone(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static String getCurrentProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = Process.myPid();
		if (am.getRunningAppProcesses() != null) {
			// Matches by pid, because the entry whose pid equals Process.myPid() is this process;
			// a null list or no match gives null.
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
