/*
 * Checks the name typed into the group dialog and starts a GroupModifyTask that renames the group
 * at the given position to that name.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import net.alnetro.qinyuan.R;

final class ModifyGroupConfirmListener implements DialogInterface.OnClickListener {

	final EditGroupActivity activity;

	private final int position;

	ModifyGroupConfirmListener(EditGroupActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Spaces at both ends are trimmed before the checks, so "  " counts as empty and " Work "
		// is saved as "Work".
		String groupName = activity.groupNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(groupName)) {
			activity.showToastResource(R.string.plz_input_group_name);
			return;
		} else if (groupName.equals(activity.getString(R.string.no_group))) {
			activity.showToast(activity.getString(R.string.ungrouped_name_not_allowed, activity.getString(R.string.no_group)));
			return;
		}

		// The length test always holds after the empty check. The position test stops the rename
		// when the index is past the list; for example, position 4 with 4 names starts nothing.
		if (groupName.length() > 0 && position < activity.groupNames.size()) {
			ModifyGroup modifyGroup = new ModifyGroup(activity.groupNames.get(position), groupName, ModifyGroup.Type.modify);
			new GroupModifyTask(activity, modifyGroup).start();
		}
	}
}
