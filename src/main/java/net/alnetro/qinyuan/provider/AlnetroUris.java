/*
 * Holds parsed content URIs for the provider's authority and table paths, so resolvers can reach
 * alarm_info, roster_items and device_info without spelling out the strings; the paths match those
 * registered in the provider's UriMatcher.
 */
package net.alnetro.qinyuan.provider;

import android.net.Uri;

public final class AlnetroUris {

	/**
	 * 获取全部告警表信息
	 */
	public static final Uri CONTENT_ALARM_INFO = Uri.parse("content://net.alnetro.qinyuan/alarm_info");
	/**
	 * 获取一条告警表信息
	 */
	public static final Uri CONTENT_ALARM_INFO_ID = Uri.parse("content://net.alnetro.qinyuan/alarm_info/#");


	/**
	 * 获取全部联系人表信息
	 */
	public static final Uri CONTENT_ROSTER_ITEMS = Uri.parse("content://net.alnetro.qinyuan/roster_items");
	/**
	 * 获取一条联系人表信息
	 */
	public static final Uri CONTENT_ROSTER_ITEMS_ID = Uri.parse("content://net.alnetro.qinyuan/roster_items/#");

	/**
	 * 获取全部设备表信息
	 */
	public static final Uri CONTENT_DEVICE_INFO = Uri.parse("content://net.alnetro.qinyuan/device_info");

}
