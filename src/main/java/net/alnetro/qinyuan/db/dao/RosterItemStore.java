/*
 * Reads and writes contact rows of the roster table through the app's ContentResolver, keyed
 * either by row id or by the user column. Lookups by user go through findByUser, which maps the
 * first matching row into a RosterItemDB with fromCursor. updateByUser, deleteByUser and the
 * setters build on that lookup and do nothing when no row matches. toContentValues and fromCursor
 * are the two places where the bean is converted to and from columns, so a new column has to be
 * added to both.
 */
package net.alnetro.qinyuan.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.tables.RosterItemTableColumns;
import net.alnetro.qinyuan.provider.AlnetroUris;

public final class RosterItemStore {
	/**
	 * Deletes by the row id in item._id, so the item must have been read from the database, for
	 * example through findByUser; the user field is not consulted.
	 */
	public static void deleteRosterItem(RosterItemDB item) {
		Context context = LinkusApplication.getInstance();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(AlnetroUris.CONTENT_ROSTER_ITEMS, item._id);
		resolver.delete(uri, null, null);
	}

	/**
	 * Does nothing when no row has this user. The update URI carries the row id from that lookup,
	 * and the selection also restricts the update to the same user.
	 */
	public static void updateByUser(String user, ContentValues values) {
		Context context = LinkusApplication.getInstance();
		ContentResolver resolver = context.getContentResolver();

		RosterItemDB item = findByUser(user);
		if (item != null) {
			Uri uri = ContentUris.withAppendedId(AlnetroUris.CONTENT_ROSTER_ITEMS_ID, item._id);
			String where = "user = ?";
			String selectionArgs[] = new String[] { user };
			resolver.update(uri, values, where, selectionArgs);
		}
	}

	/**
	 * 设置是否收藏
	 */
	public static void setFavorite(String user, boolean favorite) {
		// A null or empty user is ignored. The boolean is stored in the favorite column and read
		// back by fromCursor as an int, where non-zero means true.
		if (!TextUtils.isEmpty(user)) {
			ContentValues values = new ContentValues();
			values.put("favorite", favorite);
			updateByUser(user, values);
		}
	}

	/**
	 * 删除好友
	 */
	public static void deleteByUser(String user) {
		// Looks the user up first so the deletion can go by row id; an unknown user is ignored.
		RosterItemDB item = findByUser(user);
		if (item != null) {
			deleteRosterItem(item);
		}
	}

	/**
	 * 设置皮肤
	 * 
	 * @param user
	 * @param skinId
	 */
	public static void setSkinId(String user, long skinId) {
		// Unlike setFavorite, this does not check user for emptiness; updateByUser still skips the
		// update when no row matches.
		ContentValues newValues = new ContentValues();
		newValues.put("skin_id", skinId);
		updateByUser(user, newValues);
	}

	/**
	 * 清空已删除皮肤
	 * 
	 * @param skinId
	 */
	public static void clearSkinId(long skinId) {
		Context context = LinkusApplication.getInstance();
		ContentResolver resolver = context.getContentResolver();
		// Every contact pointing at the given skin gets SQL NULL, which setSkinIdByDeviceType then
		// treats as having no skin.
		ContentValues values = new ContentValues();
		values.putNull("skin_id");
		String where = "skin_id = ?";
		String selectionArgs[] = new String[] { String.valueOf(skinId) };
		resolver.update(AlnetroUris.CONTENT_ROSTER_ITEMS, values, where, selectionArgs);
	}

	/**
	 * 按设备类型设置皮肤
	 * 
	 * @param skinId
	 */
	public static void setSkinIdByDeviceType(long deviceType, long skinId) {
		Context context = LinkusApplication.getInstance();
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("skin_id", skinId);
		// Only contacts without a skin (null or 0) are changed, so an explicit choice survives.
		// Example: clearSkinId(7) nulls skin 7 on type-2 contacts, then this call with deviceType
		// 2 and skinId 5 gives them skin 5, while a type-2 contact with skin 9 keeps 9.
		String where = "device_type = ? and (skin_id is null or skin_id=0)";
		String selectionArgs[] = new String[] { String.valueOf(deviceType) };
		resolver.update(AlnetroUris.CONTENT_ROSTER_ITEMS, values, where, selectionArgs);
	}

	/**
	 * 更新联系人
	 * 
	 * @param item
	 */
	public static void updateRosterItem(RosterItemDB item) {
		// toContentValues omits favorite, skin_id and _id, so those columns keep their stored
		// values; the row is matched by item.LID.
		ContentValues newValues = toContentValues(item);
		updateByUser(item.LID, newValues);
	}

	/**
	 * 是否存在
	 */
	public static boolean existsByUser(String user) {
		Context context = LinkusApplication.getInstance();
		ContentResolver resolver = context.getContentResolver();
		String where = "user = ?";
		String selectionArgs[] = new String[] { user };
		Cursor cursor = resolver.query(AlnetroUris.CONTENT_ROSTER_ITEMS,
				RosterItemTableColumns.listColumns(RosterItemTableColumns.class), where, selectionArgs, null);

		boolean result;
		// A null cursor counts as no match. Otherwise only the row count matters, and the cursor
		// is closed before returning.
		if (cursor == null) {
			result = false;
		} else {
			result = cursor.getCount() > 0;
			cursor.close();
		}
		return result;
	}

	public static RosterItemDB findByUser(String user) {
		RosterItemDB result = null;

		Context context = LinkusApplication.getInstance();
		ContentResolver resolver = context.getContentResolver();
		String where = "user = ?";
		String selectionArgs[] = new String[] { user };
		Cursor cursor = resolver.query(AlnetroUris.CONTENT_ROSTER_ITEMS,
				RosterItemTableColumns.listColumns(RosterItemTableColumns.class), where, selectionArgs, null);

		// Returns null for a null cursor or zero rows; if several rows share the user, only the
		// first is mapped.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = fromCursor(cursor);
			}
			cursor.close();
		}

		return result;
	}

	public static ArrayList<RosterItemDB> getAllRosterItems() {
		ArrayList<RosterItemDB> rosterItems = new ArrayList<RosterItemDB>();

		Context context = LinkusApplication.getInstance();
		ContentResolver resolver = context.getContentResolver();
		String[] projection = RosterItemTableColumns.listColumns(RosterItemTableColumns.class);
		// Sorts by compare_spell, with presence_type breaking ties. The list is empty, never null,
		// when the query fails or finds nothing.
		String orderBy = "compare_spell, presence_type";
		Cursor cursor = resolver.query(AlnetroUris.CONTENT_ROSTER_ITEMS, projection, null, null, orderBy);
		// The count check guards moveToFirst, so the do-while never reads from an empty cursor.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				rosterItems.add(fromCursor(cursor));
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		return rosterItems;
	}

	public static ContentValues toContentValues(RosterItemDB item) {
		ContentValues values = new ContentValues();
		// Null or empty presence strings are written as SQL NULL, not as an empty string.
		if (TextUtils.isEmpty(item.presenceType)) {
			values.putNull("presence_type");
		} else {
			values.put("presence_type", item.presenceType);
		}

		if (TextUtils.isEmpty(item.presenceStatus)) {
			values.putNull("presence_status");
		} else {
			values.put("presence_status", item.presenceStatus);
		}

		// Group names are flattened into the single friend_group string; fromCursor hands that
		// string back to addGroupNames.
		String groups = item.groupNamesToString();
		values.put("friend_group", groups);
		values.put("user", item.LID);
		values.put("name", item.name);
		values.put("avatar_url", item.avatarUrl);
		values.put("display_name", item.displayName);
		values.put("compare_spell", item.compareSpell);
		values.put("item_type", item.itemType);
		values.put("item_status", item.itemStatus);
		values.put("device_type", item.devicetype);
		values.put("auth", item.auth);
		return values;
	}

	public static RosterItemDB fromCursor(Cursor cursor) {
		// Columns are located by name, so the projection must include every one read here. _id is
		// filled in because deleteRosterItem and updateByUser rely on it.
		RosterItemDB item = new RosterItemDB(cursor.getString(cursor.getColumnIndex("user")));
		item.addGroupNames(cursor.getString(cursor.getColumnIndex("friend_group")));
		item._id = cursor.getLong(cursor.getColumnIndex("_id"));
		item.name = cursor.getString(cursor.getColumnIndex("name"));
		item.avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
		item.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
		item.compareSpell = cursor.getString(cursor.getColumnIndex("compare_spell"));
		item.itemType = cursor.getString(cursor.getColumnIndex("item_type"));
		item.itemStatus = cursor.getString(cursor.getColumnIndex("item_status"));
		item.devicetype = cursor.getInt(cursor.getColumnIndex("device_type"));
		item.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) != 0;
		item.presenceStatus = cursor.getString(cursor.getColumnIndex("presence_status"));
		item.presenceType = cursor.getString(cursor.getColumnIndex("presence_type"));
		item.skinId = cursor.getLong(cursor.getColumnIndex("skin_id"));
		item.auth = cursor.getInt(cursor.getColumnIndex("auth"));
		return item;
	}
}
