/*
 * Keeps HomeActivity's device list in step with the roster content provider. Both onChange
 * overloads check the SDK level so that each change takes only one path: below Jelly Bean the
 * one-argument form reloads everything, and from Jelly Bean on the URI form can update a single
 * row. Nothing happens until activity.deviceAdapter exists.
 */
package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.db.tables.RosterItemTableColumns;
import net.alnetro.qinyuan.provider.AlnetroUris;

/**
 * 
 * 类描述： 检测数据库设备列表changed事件
 * 
 */
public final class HomeRosterObserver extends ContentObserver {
	final HomeActivity activity;

	public HomeRosterObserver(HomeActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	/**
	 * Below API 16 the framework calls only this overload, so the whole roster is reloaded.
	 */
	public final void onChange(boolean selfChange) {
		if ((activity.deviceAdapter != null) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)) activity.reloadRoster();
	}

	public final void onChange(boolean selfChange, Uri uri) {
		if ((activity.deviceAdapter != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
			// A change to the whole roster URI reloads everything. A row URI is queried, and that
			// item is replaced in the adapter by remove then add. If the query returns no row, the
			// full list is reloaded.
			if (!uri.equals(AlnetroUris.CONTENT_ROSTER_ITEMS)) {
				RosterItemDB itemDB = null;
				Cursor cursor = LinkusApplication.getInstance().getContentResolver()
						.query(uri, RosterItemTableColumns.listColumns(RosterItemTableColumns.class), null, null, null);
				if ((cursor != null) && (cursor.getCount() > 0)) {
					// Only the first row is read, even if the query returns more.
					cursor.moveToFirst();
					itemDB = RosterItemStore.fromCursor(cursor);
				}
				// The cursor is closed on both paths, before the adapter is touched.
				if (cursor != null) cursor.close();
				if (itemDB == null) activity.reloadRoster();
				else {
					activity.deviceAdapter.removeItem(itemDB);
					activity.deviceAdapter.updateItem(itemDB);
				}
			} else activity.reloadRoster();
		}
	}
}
