/*
 * Names the columns of contact records as public static String constants. They cover the user and
 * display names, group, item status and type, favourite flag, a spelling used for comparison,
 * presence status and type, device type, authorisation state, skin id and avatar URL. listColumns
 * returns these fourteen names plus the inherited _ID, fifteen in all.
 */
package net.alnetro.qinyuan.db.tables;

import java.io.Serializable;

/**
 * 联系人数据表列信息
 */
public class RosterItemTableColumns extends BaseTableColumns implements Serializable {

	private static final long serialVersionUID = 4395821509495251018L;
	/** 用户名 */
	public static final String KEY_ROSTER_ITEM_USER = "user";
	/** 姓名 */
	public static final String KEY_ROSTER_ITEM_NAME = "name";
	/** 显示名字 */
	public static final String KEY_ROSTER_ITEM_DISPLAY_NAME = "display_name";
	/** 分组名字 */
	public static final String KEY_ROSTER_ITEM_GROUP = "friend_group";
	/** 状态 */
	public static final String KEY_ROSTER_ITEM_ITEM_STATUS = "item_status";
	/** 类型 */
	public static final String KEY_ROSTER_ITEM_ITEM_TYPE = "item_type";
	/** 是否是最爱 */
	public static final String KEY_ROSTER_ITEM_FAVIRITE = "favorite";
	/** 校验的拼音 */
	public static final String KEY_ROSTER_ITEM_COMPARE_SPELL = "compare_spell";
	/** Presence状态 */
	public static final String KEY_ROSTER_ITEM_PRESENCE_STATUS = "presence_status";
	/** Presence类型 */
	public static final String KEY_ROSTER_ITEM_PRESENCE_TYPE = "presence_type";
	/** 设备类型 */
	public static final String KEY_ROSTER_ITEM_DEVICE_TYPE = "device_type";
	/** 授权状态 */
	public static final String KEY_ROSTER_ITEM_AUTH = "auth";

	/** 皮肤ID */
	public static final String KEY_ROSTER_ITEM_SKIN_ID = "skin_id";
	/** 图像浏览地址 */
	public static final String KEY_ROSTER_ITEM_AVATAR_URL = "avatar_url";
}
