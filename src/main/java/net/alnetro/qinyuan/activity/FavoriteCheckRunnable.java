/*
 * Looks up the given roster item in the local store by its LID. It refreshes the favorites view
 * only when a stored record exists and is marked favorite; a missing or non-favorite record causes
 * no refresh.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

final class FavoriteCheckRunnable implements Runnable {
	
	final DevicesActivity activity;

	private final RosterItem item;
	
	FavoriteCheckRunnable(DevicesActivity activity, RosterItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void run() {
		RosterItemDB rosterItem = RosterItemStore.findByUser(item.LID);
		if (rosterItem != null && rosterItem.favorite) {
			activity.refreshFavorites();
		}
	}
	
}
