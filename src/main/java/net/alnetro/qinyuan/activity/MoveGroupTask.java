/*
 * Runs a single roster call that moves the item, identified by its LID, into the named group, and
 * reports only failures. loadData returns the caught LinkusException itself as its result, or null
 * on success. So onResult needs no separate error field: non-null means show the error, and null
 * means do nothing.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.bean.RosterItemDB;

/**
 * Moves a device into the group chosen in SelectGroupActivity. The roster push that follows
 * updates the stored item, and the list reloads from it.
 */
final class MoveGroupTask extends DataLoader {

	final DevicesActivity activity;

	private final RosterItemDB item;

	private final String groupName;

	MoveGroupTask(DevicesActivity activity, RosterItemDB item, String groupName) {
		super(activity);
		this.activity = activity;
		this.item = item;
		this.groupName = groupName;
	}

	/** Returns the error, or null on success. An empty group name sends nothing. */
	@Override
	protected final Object loadData() {
		try {
			ManagerFactory.getRosterManager().moveGroupItem(item.LID, groupName);
		} catch (LinkusException e) {
			return e;
		}
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		if (result != null) {
			// This cast holds because loadData returns nothing but a LinkusException or null.
			activity.showError((LinkusException) result);
		}
	}
}
