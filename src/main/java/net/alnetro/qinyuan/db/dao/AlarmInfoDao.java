/*
 * Reads and writes alarm rows through the app's ContentResolver and AlnetroUris. fromCursor and
 * toContentValues translate between an AlarmInfo and a row, storing enums by name and auth as its
 * int value. The query methods map each returned row through fromCursor and close their cursors.
 * All methods are static.
 */
package net.alnetro.qinyuan.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.AlarmInfo.DisposeType;
import net.alnetro.qinyuan.bean.AlarmInfo.Type;
import net.alnetro.qinyuan.db.tables.AlarmInfoTableColumns;
import net.alnetro.qinyuan.provider.AlnetroUris;

import org.jivesoftware.smack.packet.RosterPacket.Auth;

public final class AlarmInfoDao {

	public static int countUnread() {
		ContentResolver cr = LinkusApplication.getInstance().getContentResolver();
		// Counts rows whose read is 0; a null cursor yields 0.
		Cursor cursor = cr.query(AlnetroUris.CONTENT_ALARM_INFO,
				AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class), "read = 0", null,
				null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	public static int disposeAlarm(long _id, DisposeType disposeType) {
		ContentResolver cr = LinkusApplication.getInstance().getContentResolver();
		// Addresses the single row whose id is appended to CONTENT_ALARM_INFO_ID; the result is
		// the row count the provider reports as updated.
		Uri uri = ContentUris.withAppendedId(AlnetroUris.CONTENT_ALARM_INFO_ID, _id);
		ContentValues values = new ContentValues();
		// fromCursor counts a row as read only when this column equals 1.
		values.put("read", true);
		values.put("dispose_type", disposeType.name());
		return cr.update(uri, values, null, null);
	}

	public static Uri insertAlarm(AlarmInfo info) {
		ContentResolver cr = LinkusApplication.getInstance().getContentResolver();
		ContentValues values = toContentValues(info);
		return cr.insert(AlnetroUris.CONTENT_ALARM_INFO, values);
	}

	public static ArrayList<AlarmInfo> queryAlarms(int offset) {
		ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();
		ContentResolver cr = LinkusApplication.getInstance().getContentResolver();
		// The sort string also carries the paging: newest first, ten rows starting at offset, so
		// offset 20 yields the 21st to 30th newest alarms.
		Cursor cursor = cr.query(AlnetroUris.CONTENT_ALARM_INFO,
				AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class), null, null,
				"time desc limit 10 offset " + offset);
		// When nothing matches, the list comes back empty.
		if ((cursor != null) && (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			do {
				list.add(fromCursor(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public static AlarmInfo fromCursor(Cursor cursor) {
		// Columns are located by name, so the cursor must include them; Type.valueOf and
		// DisposeType.valueOf throw when the stored text is null or not a constant name.
		String type = cursor.getString(cursor.getColumnIndex("type"));
		AlarmInfo info = new AlarmInfo(AlarmInfo.Type.valueOf(type));
		info._id = cursor.getLong(cursor.getColumnIndex("_id"));

		info.time = cursor.getLong(cursor.getColumnIndex("time"));
		info.device_jid = cursor.getString(cursor.getColumnIndex("device_jid"));
		info.text = cursor.getString(cursor.getColumnIndex("text"));
		info.invite_uid = cursor.getString(cursor.getColumnIndex("invite_uid"));
		info.invite_nickname = cursor.getString(cursor
				.getColumnIndex("invite_nickname"));
		info.dev_nickname = cursor.getString(cursor
				.getColumnIndex("dev_nickname"));
		info.auth = Auth.fromInt(cursor.getInt(cursor.getColumnIndex("auth")));
		info.read = cursor.getInt(cursor.getColumnIndex("read")) == 1;

		String disposeTypeStr = cursor.getString(cursor
				.getColumnIndex("dispose_type"));
		info.disposeType = DisposeType.valueOf(disposeTypeStr);
		return info;
	}

	public static AlarmInfo findPendingInvite(String deviceJid, String uid) {
		AlarmInfo info = null;
		ContentResolver cr = LinkusApplication.getInstance().getContentResolver();
		// Matches an undisposed AUTH_INVITE from this uid on this device; with several matches the
		// first row returned is used, and null means none.
		Cursor cursor = cr.query(AlnetroUris.CONTENT_ALARM_INFO,
				AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class),
				"device_jid=? and invite_uid=? and type=? and dispose_type=?",
				new String[] { deviceJid, uid, Type.AUTH_INVITE.name(),
						DisposeType.UNDISPOSED.name() }, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			info = fromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return info;
	}

	public static ContentValues toContentValues(AlarmInfo info) {
		ContentValues values = new ContentValues();
		// An _id of 0 is left out, so an insert lets the AUTOINCREMENT key assign one.
		if (info._id != 0) {
			values.put("_id", info._id);
		}
		values.put("time", info.time);
		values.put("device_jid", info.device_jid);
		values.put("text", info.text);
		values.put("read", info.read);
		values.put("type", info.type.name());
		// Null optional fields are omitted rather than written as null, so an insert gets the
		// column default, such as 'UNDISPOSED' for dispose_type.
		if (info.invite_uid != null) {
			values.put("invite_uid", info.invite_uid);
		}
		if (info.invite_nickname != null) {
			values.put("invite_nickname", info.invite_nickname);
		}
		if (info.dev_nickname != null) {
			values.put("dev_nickname", info.dev_nickname);
		}
		if (info.auth != null) {
			values.put("auth", info.auth.getValue());
		}
		if (info.disposeType != null) {
			values.put("dispose_type", info.disposeType.name());
		}
		return values;
	}
}
