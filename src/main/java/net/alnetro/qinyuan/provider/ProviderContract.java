package net.alnetro.qinyuan.provider;

import android.net.Uri;

/**
 * Names some callers use for the URIs AlnetroUris holds.
 */
public final class ProviderContract {
	public static final Uri DEVICE_INFO_URI = AlnetroUris.DEVICE_INFO_URI;
	public static final Uri ALARM_INFO_URI = AlnetroUris.ALARM_INFO_URI;
}
