/*
 * Declares three column names, text, time and device_jid, using the same strings as the alarm
 * columns; listColumns returns them with _ID.
 */
package net.alnetro.qinyuan.db.tables;

import java.io.Serializable;

public class PlugInfoTableColumns extends BaseTableColumns implements Serializable {
    private static final long serialVersionUID = -1642315664493919715L;

    /** 消息文本描述内容 */
    public static final String KEY_TEXT = "text";
    /** 时间 */
    public static final String KEY_TIME = "time";
    /** 设备JID */
    public static final String KEY_DEVICE_JID = "device_jid";
}
