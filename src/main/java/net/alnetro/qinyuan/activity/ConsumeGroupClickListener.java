/*
 * Group-click handler for the devices expandable list that returns true for every click. The list
 * therefore treats each click as handled and does not expand or collapse the group.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class ConsumeGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final DevicesActivity activity;

	ConsumeGroupClickListener(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}

}
