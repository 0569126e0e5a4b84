/*
 * The batch form of RosterItemListener: add, update and remove carry lists, while presence changes
 * still come one item at a time.
 */
package net.alnetro.linkus.sdk.listener;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;

public interface RosterItemsListener {
	void rosterItemAdded(ArrayList<RosterItem> items);

	void rosterItemUpdated(ArrayList<RosterItem> items);

	void rosterItemRemoved(ArrayList<RosterItem> items);

	void presenceChange(RosterItem item);
}
