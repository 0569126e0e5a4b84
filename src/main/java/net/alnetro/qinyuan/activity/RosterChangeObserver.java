/*
 * Watches roster content changes for the device open in DeviceDataActivity and re-reads its stored
 * row. When the row is gone, it leaves the screen; otherwise it keeps the title, skin and presence
 * in step with the row.
 */
package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.os.Handler;

import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

public final class RosterChangeObserver extends ContentObserver {
	final DeviceDataActivity activity;

	public RosterChangeObserver(DeviceDataActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		RosterItemDB storedItem = RosterItemStore
				.findByUser(activity.rosterItem.LID);
		if (storedItem == null) {
			activity.openActivityFrom();
			return;
		}
		// a device that comes online now answers the firmware check it could not answer on opening
		boolean cameOnline = storedItem.isOnline() && !activity.rosterItem.isOnline();
		// A changed display name is handled on the UI thread by UpdateDisplayNameTask, which also
		// adopts the stored item.
		if (storedItem.displayName != null
				&& !storedItem.displayName
						.equals(activity.rosterItem.displayName)) {
			activity.runOnUiThread(new UpdateDisplayNameTask(this, storedItem));
		}
		// On a skin or auth change, rosterItem is replaced first, so the skin reload sees the new
		// values.
		if (storedItem.skinId != activity.rosterItem.skinId
				|| storedItem.auth != activity.rosterItem.auth) {
			activity.rosterItem = storedItem;
			activity.runOnUiThread(new RefreshTask(this));
		}
		// Any stored item with a presence type replaces rosterItem and refreshes the view;
		// cameOnline was already computed from the old item.
		if (storedItem.presenceType != null) {
			activity.rosterItem = storedItem;
			activity.refreshView();
		}
		if (cameOnline) {
			DeviceDataActivity.runFirmwareCheck(activity);
		}
	}
}
