/*
 * Closes the screen when the current user is no longer the owner of the device it shows.
 */
package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.os.Handler;

import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

public final class AuthOwnerObserver extends ContentObserver {
	final AuthBaseActivity activity;

	public AuthOwnerObserver(AuthBaseActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		// A missing device row gives null and keeps the screen open; only a found row whose owner
		// flag is false ends it.
		RosterItemDB entity = RosterItemStore.findByUser(activity.deviceLid);
		if (null != entity && !entity.isAuthOwner()) {
			activity.finish();
		}
	}
}
