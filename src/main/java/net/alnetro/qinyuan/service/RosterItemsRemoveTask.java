package net.alnetro.qinyuan.service;

import java.util.ArrayList;
import java.util.Iterator;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

final class RosterItemsRemoveTask implements Runnable {
	final CoreService service;
	private final ArrayList items;

	RosterItemsRemoveTask(CoreService coreService, ArrayList arrayList) {
		service = coreService;
		items = arrayList;
	}
	@Override
	public final void run() {
		try {
			if (service.waitForUserInit()) {
				// Login is awaited once for the whole batch. The catch sits outside the loop, so
				// an exception stops the remaining deletions.
				Iterator it = items.iterator();
				while (it.hasNext()) {
					RosterItem item = (RosterItem) it.next();
					RosterItemStore.deleteByUser(item.LID);
				}
			}
		} catch (Exception e) {
		    service.logger.e(e);
		}
	}
}
