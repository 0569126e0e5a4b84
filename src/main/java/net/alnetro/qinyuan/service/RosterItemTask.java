/*
 * Saves one roster item on a worker thread once the user's data is ready; any exception, including
 * an interrupted wait, is only logged.
 */
package net.alnetro.qinyuan.service;

import net.alnetro.linkus.sdk.bean.RosterItem;

final class RosterItemTask implements Runnable {

	final CoreService service;
	private final RosterItem item;

	RosterItemTask(CoreService service, RosterItem item) {
		this.service = service;
		this.item = item;
	}

	@Override
	public final void run() {
		try {
			if (!CoreService.waitForUserInit())
				return;
			service.saveRosterItem(item);
		} catch (Exception e) {
			CoreService.logger.e(e);
		}
	}
}
