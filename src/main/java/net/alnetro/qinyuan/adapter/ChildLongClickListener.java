/*
 * Long-press handler for a device row. When the adapter allows grouping, it either shows a toast
 * explaining why the device can't be grouped or opens a menu for moving it to another group.
 */
package net.alnetro.qinyuan.adapter;

import android.app.Activity;
import android.view.View;


import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.activity.BaseActivity;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.view.popup.DeviceMenuPopup;

/** 长按设备弹出分组菜单 */
final class ChildLongClickListener implements android.view.View.OnLongClickListener {
	final DevicesExpandableAdapter owner;
	private final int groupPosition;
	private final int childPosition;

	ChildLongClickListener(DevicesExpandableAdapter adapter, int groupPos, int childPos) {
		owner = adapter;
		groupPosition = groupPos;
		childPosition = childPos;
	}

	@Override
	public boolean onLongClick(View view) {
		
		// The item is read before the checks, so the stored positions must still be valid even
		// when grouping is off.
		String userID = owner.getRosterItem(groupPosition, childPosition).LID;
		if ((owner.selectable) && (owner.childItems.get(groupPosition) != null)) {
			if (owner.childItems.get(groupPosition).get(childPosition) != null) {
				RosterItemDB rosterItem = owner.childItems.get(groupPosition).get(childPosition);
				// BLE devices are refused before the roster store is consulted.
				if (rosterItem.isBLEDevice()) {
					((BaseActivity) owner.context).showToastResource(R.string.bledev_not_grouped);
				} else {
					// When RosterItemStore holds no entry for this LID, a toast refuses grouping
					// instead of opening the menu.
					if (RosterItemStore.existsByUser(userID) == false) {
						((BaseActivity) owner.context).showToastResource(R.string.local_device_not_support_group);
					} else {
						// The popup is kept on the adapter, and the chosen action goes to a
						// GroupMoveListener for this item.
						owner.popup = new DeviceMenuPopup((Activity) owner.context, new GroupMoveListener(owner, rosterItem));
						owner.popup.show(view);
					}
				}
			}
		}
		// Returning true consumes every long press, so no click follows it.
		return true;
	}

}
