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

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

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

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int bulkInsert(Uri arg0, ContentValues[] arg1) {

        int result;
        String tableName;
        switch (uriMatcher.match(arg0)) {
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
                throw new IllegalArgumentException("未知Uri:" + arg0);
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null) {
            logger.e("bulkInsert failed , db is null...");
            result = -1;
        } else {
            db.beginTransaction();
            try {
                for (ContentValues value : arg1) {
                    long i = db.insert(tableName, null, value);
                    if (i <= 0) {
                        throw new SQLException("Failed to insert row into " + arg0);
                    }
                }
                db.setTransactionSuccessful();
                this.getContext().getContentResolver().notifyChange(arg0, null);
                result = arg1.length;
            } finally {
                db.endTransaction();
            }
        }

        return result;
    }

    @Override
    public Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3,
                        String arg4) {
        Cursor result;
        String tableName;
        long id = -1;
        switch (uriMatcher.match(arg0)) {
            case 1:
                tableName = "alarm_info";
                break;
            case 2:
                tableName = "alarm_info";
                id = ContentUris.parseId(arg0);
                break;
            case 3:
                tableName = "roster_items";
                break;
            case 4:
                tableName = "roster_items";
                id = ContentUris.parseId(arg0);
                break;
            case 5:
                tableName = "device_info";
                break;
            case 6:
                tableName = "device_info";
                id = ContentUris.parseId(arg0);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + arg0);
        }

        synchronized (lock) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db == null) {
                logger.e("query failed , db is null...");
                result = null;
            } else if (id == -1) {
                result = db.query(tableName, arg1, arg2, arg3, null, null, arg4);
            } else {
                String where = BaseTableColumns._ID + "=" + id;
                if (arg2 != null && !arg2.equals("")) {
                    where += " and (" + arg2 + ")";
                }
                result = db.query(tableName, arg1, where, arg3, null, null, arg4);
            }
        }
        return result;
    }

    @Override
    public String getType(Uri arg0) {
        String result;
        switch (uriMatcher.match(arg0)) {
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
                throw new IllegalArgumentException("未知Uri:" + arg0);
        }
        return result;
    }

    @Override
    public Uri insert(Uri arg0, ContentValues arg1) {
        Uri result;
        String tableName;
        switch (uriMatcher.match(arg0)) {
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
                throw new IllegalArgumentException("未知Uri:" + arg0);
        }
        synchronized (lock) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db == null) {
                logger.e("insert failed , db is null...");
                result = null;
            } else {
                long i = db.insert(tableName, BaseTableColumns._ID, arg1);
                if (i > 0) {
                    result = ContentUris.withAppendedId(arg0, i);
                    this.getContext().getContentResolver().notifyChange(result, null);
                } else {
                    result = null;
                }
            }
        }
        return result;
    }

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        int result;
        long id = -1;
        String tableName;
        switch (uriMatcher.match(arg0)) {
            case 1:
                tableName = "alarm_info";
                break;
            case 2:
                tableName = "alarm_info";
                id = ContentUris.parseId(arg0);
                break;
            case 3:
                tableName = "roster_items";
                break;
            case 4:
                tableName = "roster_items";
                id = ContentUris.parseId(arg0);
                break;
            case 5:
                tableName = "device_info";
                break;
            case 6:
                tableName = "device_info";
                id = ContentUris.parseId(arg0);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + arg0);
        }

        synchronized (lock) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db == null) {
                logger.e("delete failed , db is null...");
                result = -1;
            } else {
                if (id != -1) {
                    String where = BaseTableColumns._ID + "=" + id;
                    if (arg1 != null && !arg1.equals("")) {
                        where += " and (" + arg1 + ")";
                    }
                    result = db.delete(tableName, where, arg2);
                } else {
                    result = db.delete(tableName, arg1, arg2);
                }
                this.getContext().getContentResolver().notifyChange(arg0, null);
            }
        }
        return result;
    }

    @Override
    public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
        int result;
        long id = -1;
        String tableName;

        switch (uriMatcher.match(arg0)) {
            case 1:
                tableName = "alarm_info";
                break;
            case 2:
                tableName = "alarm_info";
                id = ContentUris.parseId(arg0);
                break;
            case 3:
                tableName = "roster_items";
                break;
            case 4:
                tableName = "roster_items";
                id = ContentUris.parseId(arg0);
                break;
            case 5:
                tableName = "device_info";
                break;
            case 6:
                tableName = "device_info";
                id = ContentUris.parseId(arg0);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + arg0);
        }

        synchronized (lock) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db == null) {
                logger.e("update failed , db is null...");
                result = -1;
            } else {
                if (id == -1) {
                    result = db.update(tableName, arg1, arg2, arg3);
                } else {
                    String where = BaseTableColumns._ID + "=" + id;
                    if (arg2 != null && !arg2.equals("")) {
                        where += " and (" + arg2 + ")";
                    }
                    result = db.update(tableName, arg1, where, arg3);
                }
                this.getContext().getContentResolver().notifyChange(arg0, null);
            }
        }
        return result;
    }


}
