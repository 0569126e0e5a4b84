package net.alnetro.qinyuan.provider;

import android.net.Uri;

/**
 * Names some callers use for the URIs AlnetroUris holds.
 */
public final class ProviderUris {
	public static final Uri CONTENT_ROSTER_ITEMS = AlnetroUris.CONTENT_ROSTER_ITEMS;
	public static final Uri CONTENT_ROSTER_ITEMS_ID = AlnetroUris.CONTENT_ROSTER_ITEMS_ID;
	public static final Uri CONTENT_ALARM_INFO_ID = AlnetroUris.CONTENT_ALARM_INFO_ID;
	/** Roster rows, selected by their device_type column. */
	public static final Uri CONTENT_DEVICE_TYPE = AlnetroUris.CONTENT_ROSTER_ITEMS;
}
