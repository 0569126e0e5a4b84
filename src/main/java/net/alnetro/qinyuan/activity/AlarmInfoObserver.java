/*
 * Merges newly stored alarms into the notification list whenever the alarm content changes. It
 * reads rows newer than the list's first entry, newest first, and drops any of those already in
 * the list. It then puts them all at the front and raises alarmCount by the number that were new.
 */
package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;
import net.alnetro.qinyuan.db.tables.AlarmInfoTableColumns;
import net.alnetro.qinyuan.provider.AlnetroUris;

/**
 * 
 * 类描述：消息数据库datachenged事件
 * 
 */
public final class AlarmInfoObserver extends ContentObserver {
	final NotifiActivity activity;

	public AlarmInfoObserver(NotifiActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	public final void onChange(boolean selfChange) {
		// Index 0 is taken as the newest shown alarm. With an empty list the threshold stays 0, so
		// every row with a time above 0 is read.
		long lastTime = 0L;
		if (!activity.alarms.isEmpty()) {
			lastTime = activity.alarms.get(0).time;
		}
		ArrayList<AlarmInfo> fetched = new ArrayList<AlarmInfo>();
		Cursor cursor = LinkusApplication.getInstance().getContentResolver()
				.query(AlnetroUris.CONTENT_ALARM_INFO, AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class),
						"time > ?", new String[] { String.valueOf(lastTime) }, "time desc");
		if ((cursor != null) && (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			do {
				fetched.add(AlarmInfoDao.fromCursor(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		// Fetched alarms that are already in the list are removed first so they are not
		// duplicated, and alreadyShown counts them.
		int alreadyShown = 0;
		Iterator<AlarmInfo> iterator = fetched.iterator();
		while (iterator.hasNext()) {
			AlarmInfo alarm = iterator.next();
			if (activity.alarms.remove(alarm)) alreadyShown++;
		}
		// For example, if 3 rows are fetched and 1 is already listed, alarmCount grows by 2, the
		// old copy is removed and all 3 go to the front, so the list grows by 2. The empty view is
		// hidden only when an adapter exists.
		if (!fetched.isEmpty()) {
			activity.alarmCount += fetched.size() - alreadyShown;
			activity.alarms.addAll(0, fetched);
			if (activity.notifiAdapter != null) {
				activity.notifiAdapter.notifyDataSetChanged();
				activity.emptyView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
