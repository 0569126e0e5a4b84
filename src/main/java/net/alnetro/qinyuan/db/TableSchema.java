/*
 * Holds the fixed table layout as three parallel arrays: table i in tableNames has the column
 * names columnNames[i] and the SQL types columnTypes[i], paired by position. The getters return
 * these arrays themselves rather than copies, so DatabaseManager and SchemaHelper read the very
 * same objects.
 */
package net.alnetro.qinyuan.db;

public final class TableSchema {

	private static String[] tableNames = new String[] { "alarm_info", "roster_items", "device_info" };

	/**
	 * The rows have 11, 15 and 14 columns; SchemaHelper's upgrade steps pick columns by position,
	 * so reordering them or inserting in the middle changes which column a step adds.
	 */
	private static String[][] columnNames = new String[][] {
			{ "_id", "time", "device_jid", "text", "read", "type", "invite_uid", "invite_nickname",
					"dev_nickname", "auth", "dispose_type" },
					{ "_id", "friend_group", "user", "name", "display_name", "compare_spell", "item_type",
						"item_status", "device_type", "favorite", "presence_type", "presence_status",
						"skin_id","auth","avatar_url"}, 
						{ "_id", "devjid", "devuuid", "devpass", "apssid", "appass", "qrcode", "manufacturer",
				"modelname", "serialnumber", "softwareversion","mac_address","weixin_qr_code","connect_wifi_ssid"} };

	/**
	 * Each row must stay the same length as its row of names, one type per column at the same
	 * position.
	 */
	private static String[][] columnTypes = new String[][] {
			{ "INTEGER PRIMARY KEY AUTOINCREMENT", "TIMESTAMP", "text", "text", "INTEGER DEFAULT 0",
					"text", "text", "text", "text", "INTEGER", "text DEFAULT 'UNDISPOSED'" },
					{ "INTEGER PRIMARY KEY AUTOINCREMENT", "text", "text", "text", "text", "text", "text", "text",
						"INTEGER", "INTEGER", "text", "text", "INTEGER DEFAULT 0", "INTEGER", "text"}, 
						{ "INTEGER PRIMARY KEY AUTOINCREMENT", "text", "text", "text", "text", "text", "text",
				"text", "text", "text", "text","text","text","text" } };

	public static String[] getTableNames() {
		return tableNames;
	}

	public static String[][] getColumnNames() {
		return columnNames;
	}

	public static String[][] getColumnTypes() {
		return columnTypes;
	}

}
