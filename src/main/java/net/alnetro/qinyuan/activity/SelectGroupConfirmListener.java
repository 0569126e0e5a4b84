/*
 * Handles the group picker's confirm button. Any index outside 0 to size minus 1 returns "". For
 * example, with 3 groups, index 1 returns the second name, while -1 (left after the header row is
 * tapped) or 3 returns "".
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Returns the checked group, or "" when none is checked.
 */
final class SelectGroupConfirmListener implements View.OnClickListener {

	final SelectGroupActivity activity;

	SelectGroupConfirmListener(SelectGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int index = activity.selectedIndex;
		activity.returnSelectedGroup(index >= 0 && index < activity.groupNames.size() ? activity.groupNames.get(index) : "");
	}
}
