/*
 * Batch form of RosterItemDeleteTask: after one waitForUserInit, deletes each item's local row by
 * LID in list order; an exception stops the loop, so items after it remain.
 */
package net.alnetro.qinyuan.service;

import java.util.ArrayList;
import java.util.Iterator;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

final class RosterItemsRemoveTask implements Runnable {
	final CoreService service;
	private final ArrayList<RosterItem> items;

	RosterItemsRemoveTask(CoreService coreService, ArrayList<RosterItem> rosterItems) {
		service = coreService;
		items = rosterItems;
	}
	@Override
	public final void run() {
		try {
			if (service.waitForUserInit()) {
				Iterator<RosterItem> it = items.iterator();
				while (it.hasNext()) {
					RosterItem item = it.next();
					RosterItemStore.deleteByUser(item.LID);
				}
			}
		} catch (Exception e) {
		    service.logger.e(e);
		}
	}
}
