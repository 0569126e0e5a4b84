/*
 * Posted by ConfigChangedListener through runOnUiThread, it redraws one already-updated roster
 * item in the home screen's device adapter.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.bean.RosterItemDB;

final class ConfigChangedUiUpdater implements Runnable {
	final ConfigChangedListener parent;
	private final RosterItemDB rosterItem;

	ConfigChangedUiUpdater(ConfigChangedListener listener, RosterItemDB item) {
		parent = listener;
		rosterItem = item;
	}

	public final void run() {
		parent.activity.deviceAdapter.updateItemDisplay(rosterItem);
	}
}
