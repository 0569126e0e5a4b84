/*
 * Replaces the old display name with the stored one inside the current title text, then adopts the
 * stored roster item.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.bean.RosterItemDB;

final class UpdateDisplayNameTask implements Runnable {
	private final RosterItemDB itemDB;
	final RosterChangeObserver observer;

	UpdateDisplayNameTask(RosterChangeObserver observer, RosterItemDB itemDB) {
		this.observer = observer;
		this.itemDB = itemDB;
	}

	@Override
	public final void run() {
		String title = observer.activity.titleView.getText().toString();
		if (title != null) {
			// Example: the title "Kitchen - Filter", with old name "Kitchen" and new name "Hall",
			// becomes "Hall - Filter"; every occurrence is replaced.
			observer.activity.setTitleText(title.replace(
					observer.activity.rosterItem.displayName,
					this.itemDB.displayName));
			observer.activity.rosterItem = this.itemDB;
		}
	}
}
