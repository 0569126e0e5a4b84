/*
 * Serves three SQLite tables, alarm_info, roster_items and device_info, to content resolvers under
 * the authority net.alnetro.qinyuan. Every operation first maps the URI through uriMatcher to a
 * table name and, for row URIs, an _id taken from the last path segment; unmatched URIs throw
 * IllegalArgumentException. The database is fetched from DatabaseManager on each call, and when it
 * is null the call logs and returns null or -1. query, insert, delete and update run inside one
 * shared lock, while bulkInsert relies on a transaction alone. Every successful write notifies
 * observers of the URI.
 */
package net.alnetro.qinyuan.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.db.DatabaseManager;
import net.alnetro.qinyuan.db.tables.BaseTableColumns;

public class AlnetroProvider extends ContentProvider {

    /**
     * Odd codes match a whole table and even codes one row of it; every method switches on these
     * numbers, so a new table needs a pair here and a case in each switch.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Static, so it serialises the locked operations across all instances of this class in the
     * process; bulkInsert does not take it.
     */
    private static final Object lock = new Object();

    LinkusLogger logger = LinkusLogger
            .getLogger(AlnetroProvider.class.getSimpleName());


    static {
        uriMatcher.addURI("net.alnetro.qinyuan", "alarm_info", 1);
        uriMatcher.addURI("net.alnetro.qinyuan", "alarm_info/#", 2);

        uriMatcher.addURI("net.alnetro.qinyuan", "roster_items", 3);
        uriMatcher.addURI("net.alnetro.qinyuan", "roster_items/#", 4);

        uriMatcher.addURI("net.alnetro.qinyuan", "device_info", 5);
        uriMatcher.addURI("net.alnetro.qinyuan", "device_info/#", 6);

    }

    /**
     * Does no setup and returns true; the database is looked up on each operation instead.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Accepts only whole-table URIs and inserts all rows in one transaction. If any insert returns
     * a row id of 0 or less, the SQLException skips setTransactionSuccessful, so endTransaction
     * rolls every row back and the exception reaches the caller. For example, with three values
     * and a failing second one, none is stored. An empty array commits nothing, still notifies and
     * returns 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        int result;
        String tableName;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "alarm_info";
                break;
            case 3:
                tableName = "roster_items";
                break;
            case 5:
                tableName = "device_info";
                break;

            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        // A null database gives -1, with nothing inserted and no notification.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null) {
            logger.e("bulkInsert failed , db is null...");
            result = -1;
        } else {
            db.beginTransaction();
            try {
                for (ContentValues value : values) {
                    long rowId = db.insert(tableName, null, value);
                    if (rowId <= 0) {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                }
                db.setTransactionSuccessful();
                // One notification covers the whole batch, on the table URI.
                this.getContext().getContentResolver().notifyChange(uri, null);
                result = values.length;
            } finally {
                db.endTransaction();
            }
        }

        return result;
    }

    /**
     * Returns a cursor for a table or a single row, or null when the database is null, so callers
     * must allow for a null cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor result;
        String tableName;
        // -1 marks a whole-table URI; the row cases replace it with the parsed id.
        long id = -1;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "alarm_info";
                break;
            case 2:
                tableName = "alarm_info";
                id = ContentUris.parseId(uri);
                break;
            case 3:
                tableName = "roster_items";
                break;
            case 4:
                tableName = "roster_items";
                id = ContentUris.parseId(uri);
                break;
            case 5:
                tableName = "device_info";
                break;
            case 6:
                tableName = "device_info";
                id = ContentUris.parseId(uri);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }

        synchronized (lock) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db == null) {
                logger.e("query failed , db is null...");
                result = null;
            } else if (id == -1) {
                result = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
            } else {
                // The id filter is ANDed with the caller's selection in parentheses, so an OR
                // inside the selection cannot widen the match: id 7 with read=0 or type=1 becomes
                // _id=7 and (read=0 or type=1). selectionArgs still bind only the ? marks of the
                // caller's part.
                String where = BaseTableColumns._ID + "=" + id;
                if (selection != null && !selection.equals("")) {
                    where += " and (" + selection + ")";
                }
                result = db.query(tableName, projection, where, selectionArgs, null, null, sortOrder);
            }
        }
        return result;
    }

    /**
     * Gives a dir MIME type for table URIs and an item type for row URIs, e.g.
     * vnd.android.cursor.item/alarm_info for code 2.
     */
    @Override
    public String getType(Uri uri) {
        String result;
        switch (uriMatcher.match(uri)) {
            case 1:
                result = "vnd.android.cursor.dir/alarm_info";
                break;
            case 2:
                result = "vnd.android.cursor.item/alarm_info";
                break;
            case 3:
                result = "vnd.android.cursor.dir/roster_items";
                break;
            case 4:
                result = "vnd.android.cursor.item/roster_items";
                break;
            case 5:
                result = "vnd.android.cursor.dir/device_info";
                break;
            case 6:
                result = "vnd.android.cursor.item/device_info";
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        return result;
    }

    /**
     * Takes only whole-table URIs. Returns the new row's URI, or null when the database is null or
     * the insert fails; in either null case no observer is notified.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result;
        String tableName;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "alarm_info";
                break;
            case 3:
                tableName = "roster_items";
                break;
            case 5:
                tableName = "device_info";
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        synchronized (lock) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db == null) {
                logger.e("insert failed , db is null...");
                result = null;
            } else {
                // Passing _ID as the null-column hack lets empty ContentValues still insert a row,
                // with NULL written to _id.
                long rowId = db.insert(tableName, BaseTableColumns._ID, values);
                if (rowId > 0) {
                    // The row URI is the table URI plus the id, e.g. .../alarm_info with 12 gives
                    // .../alarm_info/12, and observers are notified on that row URI, not on the
                    // table.
                    result = ContentUris.withAppendedId(uri, rowId);
                    this.getContext().getContentResolver().notifyChange(result, null);
                } else {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Deletes matching rows and returns how many were removed, or -1 when the database is null. On
     * a table URI a null selection deletes every row; on a row URI the id filter is combined with
     * the selection as in query.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result;
        long id = -1;
        String tableName;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "alarm_info";
                break;
            case 2:
                tableName = "alarm_info";
                id = ContentUris.parseId(uri);
                break;
            case 3:
                tableName = "roster_items";
                break;
            case 4:
                tableName = "roster_items";
                id = ContentUris.parseId(uri);
                break;
            case 5:
                tableName = "device_info";
                break;
            case 6:
                tableName = "device_info";
                id = ContentUris.parseId(uri);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }

        synchronized (lock) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db == null) {
                logger.e("delete failed , db is null...");
                result = -1;
            } else {
                if (id != -1) {
                    String where = BaseTableColumns._ID + "=" + id;
                    if (selection != null && !selection.equals("")) {
                        where += " and (" + selection + ")";
                    }
                    result = db.delete(tableName, where, selectionArgs);
                } else {
                    result = db.delete(tableName, selection, selectionArgs);
                }
                // Observers are notified even when no row matched.
                this.getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return result;
    }

    /**
     * Updates rows with the same URI handling as delete: row URIs restrict the update to that _id
     * plus any selection, and on table URIs a null selection changes every row. Returns the
     * changed-row count, or -1 when the database is null; observers are notified whatever the
     * count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result;
        long id = -1;
        String tableName;

        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "alarm_info";
                break;
            case 2:
                tableName = "alarm_info";
                id = ContentUris.parseId(uri);
                break;
            case 3:
                tableName = "roster_items";
                break;
            case 4:
                tableName = "roster_items";
                id = ContentUris.parseId(uri);
                break;
            case 5:
                tableName = "device_info";
                break;
            case 6:
                tableName = "device_info";
                id = ContentUris.parseId(uri);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }

        synchronized (lock) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db == null) {
                logger.e("update failed , db is null...");
                result = -1;
            } else {
                if (id == -1) {
                    result = db.update(tableName, values, selection, selectionArgs);
                } else {
                    String where = BaseTableColumns._ID + "=" + id;
                    if (selection != null && !selection.equals("")) {
                        where += " and (" + selection + ")";
                    }
                    result = db.update(tableName, values, where, selectionArgs);
                }
                this.getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return result;
    }


}
