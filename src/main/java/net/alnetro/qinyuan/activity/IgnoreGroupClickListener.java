/*
 * Group-click handler for the devices expandable list that returns false for every click, so the
 * list's own expand and collapse handling still applies.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class IgnoreGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final DevicesActivity activity;

	IgnoreGroupClickListener(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}
}
