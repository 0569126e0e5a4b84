/*
 * Passes the Bluetooth device manager's per-item callbacks to CoreService: presence goes to
 * handlePresenceChange, added and updated share handleRosterItemAdded, and removed goes to
 * handleRosterItemRemoved.
 */
package net.alnetro.qinyuan.service;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.RosterItemListener;

final class RosterItemEventListener implements RosterItemListener {
	final CoreService service;

	RosterItemEventListener(CoreService coreService) {
		service = coreService;
	}

	@Override
	public final void presenceChange(RosterItem rosterItem) {
		service.handlePresenceChange(rosterItem);
	}
	
	@Override
	public final void rosterItemAdded(RosterItem rosterItem) {
		service.handleRosterItemAdded(rosterItem);
	}

	@Override
	public final void rosterItemUpdated(RosterItem rosterItem) {
		service.handleRosterItemAdded(rosterItem);
	}

	@Override
	public final void rosterItemRemoved(RosterItem rosterItem) {
		service.handleRosterItemRemoved(rosterItem);
	}
}
