/*
 * On the roster thread, once waitForUserInit confirms a login, writes only the presence type and
 * status of one item to its local row by LID; any exception, including interruption, is logged.
 */
package net.alnetro.qinyuan.service;

import android.content.ContentValues;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

final class PresenceUpdateTask implements Runnable {
	final CoreService service;
	private final RosterItem item;

	PresenceUpdateTask(CoreService coreService, RosterItem rosterItem) {
		service = coreService;
		item = rosterItem;
	}
	@Override
	public final void run() {
		try {
			if (service.waitForUserInit()) {
				RosterItemDB rosterItemDB = new RosterItemDB(item);

	    		ContentValues values = new ContentValues();
	    		values.put("presence_type", rosterItemDB.presenceType);
	    		values.put("presence_status", rosterItemDB.presenceStatus);
	    		RosterItemStore.updateByUser(rosterItemDB.LID, values);
			}
		} catch (Exception e) {
		    service.logger.e(e);
		}
	}
}
