/*
 * Declares the column names of the alarm-message records as public String constants, and inherits
 * the _ID key from BaseTableColumns.
 */
package net.alnetro.qinyuan.db.tables;

import java.io.Serializable;

/**
 * listColumns on this class returns _ID plus the ten KEY_ names below, eleven strings in all;
 * serialVersionUID is private, so it is left out.
 */
public class AlarmInfoTableColumns extends BaseTableColumns implements Serializable {
    private static final long serialVersionUID = 2355818837281743876L;

    /** 消息文本描述内容 */
    public static final String KEY_TEXT = "text";
    /** 时间 */
    public static final String KEY_TIME = "time";
    /** 是否已读 */
    public static final String KEY_READ = "read";
    /** 关联好友昵称 */
    public static final String KEY_INVITE_NICKNAME = "invite_nickname";
    /** 关联好友UID */
    public static final String KEY_INVITE_UID = "invite_uid";
    /** 设备昵称 */
    public static final String KEY_DEV_NICKNAME = "dev_nickname";
    /** 设备JID */
    public static final String KEY_DEVICE_JID = "device_jid";
    /** 信息类型 */
    public static final String KEY_TYPE = "type";
    /** 对方请求处理 */
    public static final String KEY_AUTH = "auth";
    /** 自方处理结果 */
    public static final String KEY_DISPOSE = "dispose_type";

}
