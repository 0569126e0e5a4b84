package net.alnetro.qinyuan.service;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.qinyuan.roster.RosterSynchronizer;

final class RosterListTask implements Runnable {

	final CoreService service;
	private final ArrayList<RosterItem> rosters;

	RosterListTask(CoreService service, ArrayList<RosterItem> rosterItems) {
		this.service = service;
		this.rosters = rosterItems;
	}

	@Override
	public final void run() {
		try {
			// If user init fails, nothing is saved.
			if (!CoreService.waitForUserInit())
				return;
			for (RosterItem item : rosters)
				service.saveRosterItem(item);
			// The flag is cleared here, so stale items are removed only after the first roster list
			// following a connect, once all items are saved.
			if (service.rosterSyncPending) {
				service.rosterSyncPending = false;
				RosterSynchronizer rosterSynchronizer = RosterSynchronizer.getInstance();
				rosterSynchronizer.removeStaleRosterItems();
			}
		} catch (Exception e) {
			CoreService.logger.e(e);
		}
	}
}
