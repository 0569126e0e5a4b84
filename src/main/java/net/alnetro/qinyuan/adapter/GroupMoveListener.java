package net.alnetro.qinyuan.adapter;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.listener.MenuItemListener;

/**
 * Acts on the clicked menu view id; only move_group opens group selection for the bound
 * item, and any other id is ignored.
 */
final class GroupMoveListener implements MenuItemListener {

	final DevicesExpandableAdapter adapter;
	
	private final RosterItemDB item;

	GroupMoveListener(DevicesExpandableAdapter adapter, RosterItemDB item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onMenuItemClick(int id) {
		switch (id) {
		case R.id.move_group:
			adapter.openSelectGroup(item);
			break;
		default:
			break;
		}
	}
}
