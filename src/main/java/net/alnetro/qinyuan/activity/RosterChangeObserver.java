package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.os.Handler;

import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

public final class RosterChangeObserver extends ContentObserver {
	final DeviceDataActivity activity;

	public RosterChangeObserver(DeviceDataActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		DaoFactory.getRosterDao();
		RosterItemDB findByUser = RosterItemStore
				.findByUser(activity.rosterItem.LID);
		if (findByUser == null) {
			activity.openActivityFrom();
			return;
		}
		// a device that comes online now answers the firmware check it could not answer on opening
		boolean cameOnline = findByUser.isOnline() && !activity.rosterItem.isOnline();
		if (findByUser.displayName != null
				&& !findByUser.displayName
						.equals(activity.rosterItem.displayName)) {
			activity.runOnUiThread(new UpdateDisplayNameTask(this, findByUser));
		}
		if (findByUser.skinId != activity.rosterItem.skinId
				|| findByUser.auth != activity.rosterItem.auth) {
			activity.rosterItem = findByUser;
			activity.runOnUiThread(new RefreshTask(this));
		}
		if (findByUser.presenceType != null) {
			activity.rosterItem = findByUser;
			activity.refreshView();
		}
		if (cameOnline) {
			DeviceDataActivity.runFirmwareCheck(activity);
		}
	}
}
