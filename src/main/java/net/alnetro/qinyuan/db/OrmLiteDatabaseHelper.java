/*
 * Opens a fixed database file through SQLiteOpenHelper and routes ORMLite through the same helper
 * via connectionSource, so DAOs from getDao and the create and upgrade callbacks share one
 * database. During onCreate and onUpgrade the database handed in is registered as ORMLite's
 * special connection, so table work inside the callback uses that instance. The connection is
 * cleared afterwards only if the callback itself registered it. An upgrade drops and recreates the
 * SkinInfo table, so its rows do not survive.
 */
package net.alnetro.qinyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.bean.SkinInfo;

/**
 * SQLiteOpenHelper for "AlnetroNet.db" at schema version 2 that also backs an ORMLite connection
 * source. Its only ORM table is SkinInfo.
 */
public class OrmLiteDatabaseHelper extends SQLiteOpenHelper {
	private static LinkusLogger logger = LinkusLogger
			.getLogger(OrmLiteDatabaseHelper.class.getSimpleName());

	/**
	 * Wraps this helper, so ORMLite takes its connections from this helper's database.
	 */
	protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(
			this);

	public OrmLiteDatabaseHelper(Context context) {
		super(context, "AlnetroNet.db", null, 2);
	}

	/**
	 * Creates the ORM-managed tables.
	 */
	private void createTables() {
		// A failure is rethrown unchecked, so the open that triggered the callback fails instead
		// of continuing without the table.
		try {
			Log.i(OrmLiteDatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, SkinInfo.class);
		} catch (SQLException e) {
			Log.e(OrmLiteDatabaseHelper.class.getName(),
					"Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	 @SuppressWarnings({ "unchecked"})
	public final <D extends Dao<T, Long>, T> D getDao(Class<T> clazz) {
	        // lookupDao returns a DAO already cached for this connection source and class; only on
	        // a miss is one built, from a table config when DatabaseTableConfigUtil can derive one
	        // and from the class itself otherwise.
	        Dao<T, Long> dao = DaoManager.lookupDao(connectionSource, clazz);
	        if (dao == null) {
	            try {
	                DatabaseTableConfig<T> tableConfig =
	                    DatabaseTableConfigUtil.fromClass(connectionSource, clazz);
	                if (tableConfig == null) {
	                    dao = DaoManager.createDao(connectionSource, clazz);
	                } else {
	                    dao = DaoManager.createDao(connectionSource, tableConfig);
	                }
	            } catch (SQLException e) {
	                // A build failure is only logged, and the caller receives null.
	                logger.e(e);
	            }
	        }

	        // Unchecked cast: the caller's D is taken to match the DAO type for T with Long ids.
	        return (D) (Dao<T, Long>) dao;
	    }
	
	
	@Override
	public void close() {
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		boolean clearSpecial = true;
		// A special connection already present belongs to an outer caller, so clearSpecial becomes
		// false and it is left in place.
		DatabaseConnection conn = connectionSource.getSpecialConnection();
		if (conn == null) {
			conn = new AndroidDatabaseConnection(database, true);
			try {
				connectionSource.saveSpecialConnection(conn);
			} catch (SQLException e) {
				throw new IllegalStateException("Could not save special connection", e);
			}
		} else {
			clearSpecial = false;
		}
		try {
			createTables();
		} finally {
			// Only a connection saved by this method is removed, even when table creation throws.
			if (clearSpecial) {
				connectionSource.clearSpecialConnection(conn);
			}
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		boolean clearSpecial = true;
		DatabaseConnection conn = connectionSource.getSpecialConnection();
		if (conn == null) {
			conn = new AndroidDatabaseConnection(db, true);
			try {
				connectionSource.saveSpecialConnection(conn);
			} catch (SQLException e) {
				throw new IllegalStateException("Could not save special connection", e);
			}
		} else {
			clearSpecial = false;
		}
		try {
			Log.i(OrmLiteDatabaseHelper.class.getName(), "onUpgrade");
			// With ignoreErrors true a missing table does not throw; this runs for every version
			// change, so all stored SkinInfo rows are lost.
			TableUtils.dropTable(connectionSource, SkinInfo.class, true);
			createTables();
		} catch (SQLException e) {
			Log.e(OrmLiteDatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}finally {
			if (clearSpecial) {
				connectionSource.clearSpecialConnection(conn);
			}
		}
	}

}
