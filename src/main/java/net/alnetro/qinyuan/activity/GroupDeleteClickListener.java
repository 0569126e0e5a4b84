/*
 * Second step of deleting a group. The confirm button starts a GroupModifyTask that removes the
 * group named at this row's position.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class GroupDeleteClickListener implements View.OnClickListener {

	final GroupListAdapter adapter;

	private final int position;

	GroupDeleteClickListener(GroupListAdapter groupListAdapter, int position) {
		adapter = groupListAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// A position at or beyond the current count starts nothing; for example, position 3 with
		// only 3 groups left.
		if (position < adapter.getCount()) {
			ModifyGroup modifyGroup = new ModifyGroup(adapter.activity.groupNames.get(position), null, ModifyGroup.Type.remove);
			new GroupModifyTask(adapter.activity, modifyGroup).start();
		}
	}

}
