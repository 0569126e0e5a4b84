/*
 * Creates and migrates a per-user database whose layout comes from the static arrays in
 * DatabaseManager, which hold TableSchema's tables. onCreate issues one CREATE TABLE per table.
 * onUpgrade replays numbered steps from the stored version up to DatabaseManager.version,
 * addressing tables and columns by array index. Those indexes tie each step to the order of
 * entries in TableSchema.
 */
package net.alnetro.qinyuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map.Entry;

import net.alnetro.qinyuan.bean.AlarmInfo.Type;

final class SchemaHelper extends SQLiteOpenHelper {
	SchemaHelper(String dataBaseName, Context context) {
		// The version comes from DatabaseManager.version, so changing that constant decides which
		// onUpgrade steps run.
		super(context, dataBaseName, null, DatabaseManager.version);
	}

	/**
	 * Builds the statement for entry 1 only, with every column that entry now lists.
	 */
	private static void createTable(SQLiteDatabase db) {
		String tableCreationQuery = "CREATE TABLE " + DatabaseManager.tableNames[1] + " (";
		// For the first two columns the text grows to "CREATE TABLE roster_items (_id INTEGER
		// PRIMARY KEY AUTOINCREMENT,friend_group text," and so on.
		for (int j = 0; j < DatabaseManager.columnNames[1].length; j++) {
			String columnDefinition = DatabaseManager.columnNames[1][j] + " "
					+ DatabaseManager.columnTypes[1][j];

			tableCreationQuery = tableCreationQuery + columnDefinition + ",";
		}

		// drop the trailing "," and close the column list
		tableCreationQuery = tableCreationQuery.substring(0, tableCreationQuery.length() - 1) + ")";
		
		db.execSQL(tableCreationQuery);
	}

	private static void addColumn(SQLiteDatabase db, String tableName, String newColumnName,
			String newColumnType) {
		String SQL = "ALTER TABLE " + tableName + " ADD COLUMN " + newColumnName + " "
				+ newColumnType;
		// SQLite fills existing rows of an added column with its DEFAULT, or NULL when it has
		// none; dispose_type thus becomes 'UNDISPOSED'.
		db.execSQL(SQL);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Without a table list nothing is created, and only the message field records it.
		if (DatabaseManager.tableNames == null) {
			DatabaseManager.message = DatabaseManager.NO_TABLES_MESSAGE;
		} else {
			for (int i = 0; i < DatabaseManager.tableNames.length; i++) {
				String tableCreationQuery = "CREATE TABLE " + DatabaseManager.tableNames[i] + " (";
				// Names and types are read with the same j, so each columnTypes row needs at least
				// as many entries as its columnNames row.
				for (int j = 0; j < DatabaseManager.columnNames[i].length; j++) {
					String columnDefinition = DatabaseManager.columnNames[i][j] + " "
							+ DatabaseManager.columnTypes[i][j];

					tableCreationQuery = tableCreationQuery + columnDefinition + ",";
				}

				// drop the trailing "," and close the column list
				tableCreationQuery = tableCreationQuery
						.substring(0, tableCreationQuery.length() - 1) + ")";
				db.execSQL(tableCreationQuery);
			}
		}

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each version from oldVersion+1 to newVersion is applied in order: an upgrade from 1 to 4
		// runs cases 2, 3 and 4, while 3 to 4 runs only case 4.
		for (int i = oldVersion + 1; i <= newVersion; i++)
			switch (i) {
			case 2:
				// Adds columns 5 to 10 of entry 0, type through dispose_type in TableSchema, to
				// the existing table.
				addColumn(db, DatabaseManager.tableNames[0], DatabaseManager.columnNames[0][5],
						DatabaseManager.columnTypes[0][5]);
				addColumn(db, DatabaseManager.tableNames[0], DatabaseManager.columnNames[0][6],
						DatabaseManager.columnTypes[0][6]);
				addColumn(db, DatabaseManager.tableNames[0], DatabaseManager.columnNames[0][7],
						DatabaseManager.columnTypes[0][7]);
				addColumn(db, DatabaseManager.tableNames[0], DatabaseManager.columnNames[0][8],
						DatabaseManager.columnTypes[0][8]);
				addColumn(db, DatabaseManager.tableNames[0], DatabaseManager.columnNames[0][9],
						DatabaseManager.columnTypes[0][9]);
				addColumn(db, DatabaseManager.tableNames[0], DatabaseManager.columnNames[0][10],
						DatabaseManager.columnTypes[0][10]);

				// The ContentValues holds a single entry, so etr's key is columnNames[0][5] and
				// the update sets it to ALARM only on rows where it is null.
				ContentValues cv = new ContentValues();
				cv.put(DatabaseManager.columnNames[0][5], Type.ALARM.name());
				Entry<String, Object> etr = cv.valueSet().iterator().next();
				db.update(DatabaseManager.tableNames[0], cv, etr.getKey() + " is null", null);
				cv.clear();

				// Entry 1 is dropped and rebuilt with its full current column list, discarding its
				// rows.
				db.execSQL("DROP TABLE " + DatabaseManager.tableNames[1]);
				createTable(db);

				// Adds columns 11 and 12 of entry 2.
				addColumn(db, DatabaseManager.tableNames[2], DatabaseManager.columnNames[2][11],
						DatabaseManager.columnTypes[2][11]);
				addColumn(db, DatabaseManager.tableNames[2], DatabaseManager.columnNames[2][12],
						DatabaseManager.columnTypes[2][12]);
				break;
			case 3:
				// the table recreated in step 2 already has this column
				if (oldVersion >= 2) {
					// Adds column 14 of entry 1.
					addColumn(db, DatabaseManager.tableNames[1], DatabaseManager.columnNames[1][14],
							DatabaseManager.columnTypes[1][14]);
				}
				break;
			case 4:
				// Adds column 13 of entry 2.
				addColumn(db, DatabaseManager.tableNames[2], DatabaseManager.columnNames[2][13],
						DatabaseManager.columnTypes[2][13]);

				break;
			}
	}
}
