/*
 * Receives single roster items as they are added, updated or removed, or as their presence
 * changes.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.bean.RosterItem;

public interface RosterItemListener {
	void rosterItemAdded(RosterItem item);

	void rosterItemUpdated(RosterItem item);

	void rosterItemRemoved(RosterItem item);

	void presenceChange(RosterItem item);
}
