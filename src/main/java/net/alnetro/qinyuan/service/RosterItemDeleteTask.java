/*
 * Deletes one item's local row by LID on the roster thread once waitForUserInit confirms a login;
 * if that wait gives up, nothing is deleted.
 */
package net.alnetro.qinyuan.service;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

final class RosterItemDeleteTask implements Runnable {
	final CoreService service;
	private final RosterItem item;

	RosterItemDeleteTask(CoreService coreService, RosterItem rosterItem) {
		service = coreService;
		item = rosterItem;
	}
	@Override
	public final void run() {
		try {
			if (service.waitForUserInit()) {
				RosterItemStore.deleteByUser(item.LID);
			}
		} catch (Exception e) {
		    service.logger.e(e);
		}
	}
}
