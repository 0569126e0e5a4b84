/*
 * On each change, reloads every roster item from the store and hands the fresh list to both the
 * notification screen and its adapter before redrawing it.
 */
package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.os.Handler;

import net.alnetro.qinyuan.db.dao.RosterItemStore;

/**
 * 
 * 类描述：设备数据库changed事件
 * 
 */
public final class NotifiListObserver extends ContentObserver {
	final NotifiActivity activity;

	public NotifiListObserver(NotifiActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	public final void onChange(boolean selfChange) {
		activity.rosterItems = RosterItemStore.getAllRosterItems();
		activity.notifiAdapter.setRosterItems(activity.rosterItems);
		activity.notifiAdapter.notifyDataSetChanged();
	}
}
