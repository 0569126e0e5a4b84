/*
 * Lazily hands out one shared manager that opens a SQLite database named after the current user's
 * uid, with SchemaHelper handling creation and upgrades. getInstance copies the table layout from
 * TableSchema into static fields that SchemaHelper reads, so it must run before any database is
 * opened. close releases the database and helper and drops the instance, so the next getInstance
 * starts from scratch.
 */
package net.alnetro.qinyuan.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.LinkusApplication;

public class DatabaseManager {

	/**
	 * Parallel arrays read by SchemaHelper: entry i of tableNames pairs with row i of columnNames
	 * and columnTypes.
	 */
	static String[] tableNames;
	static String[][] columnNames;
	static String[][] columnTypes;
	/**
	 * Passed to SchemaHelper as the schema version, so raising it makes onUpgrade run every step
	 * up to this number.
	 */
	static int version = 4;
	private static LinkusLogger logger = LinkusLogger.getLogger(DatabaseManager.class.getName());
	private static DatabaseManager instance = null;
	private SQLiteDatabase database;
	private SchemaHelper openHelper;
	static String NO_TABLES_MESSAGE = "no tables";
	static String message = "";

	private DatabaseManager() {

	}

	public static synchronized DatabaseManager getInstance() {

		if (instance == null) {
			instance = new DatabaseManager();

			tableNames = TableSchema.getTableNames();
			columnNames = TableSchema.getColumnNames();
			columnTypes = TableSchema.getColumnTypes();
		}

		return instance;
	}

	public SQLiteDatabase getDatabase() {
		// The helper is built once per manager, so a later change of user keeps the old database
		// until close() runs.
		if (openHelper == null) {
			String databaseName = LinkusApplication.getCurrentUser().uid;
			if (TextUtils.isEmpty(databaseName)) {
				logger.e("DatabaseHelper database name is null");
				return null;
			} else {
				logger.e("DatabaseHelper database name====" + databaseName);
				openHelper = new SchemaHelper(databaseName, LinkusApplication.getInstance());
			}
		}

		database = openHelper.getWritableDatabase();// 会导致主线程读写磁盘
		return database;

	}

	public void close() {

		if ((database != null) && database.isOpen()) {
			database.close();
			database = null;
		}
		if (openHelper != null) {
			openHelper.close();
			openHelper = null;
		}
		instance = null;
	}

}
