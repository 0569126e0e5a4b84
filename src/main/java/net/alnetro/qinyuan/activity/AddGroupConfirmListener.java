/*
 * Checks the group name typed into the activity's dialog field. If it passes, a GroupModifyTask is
 * started to add it as a new group. A name that is empty, or equal to the localized no_group
 * label, only shows a toast.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import net.alnetro.qinyuan.R;

final class AddGroupConfirmListener implements DialogInterface.OnClickListener {

	final EditGroupActivity activity;

	AddGroupConfirmListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String groupName = activity.groupNameEdit.getText().toString();
		if (TextUtils.isEmpty(groupName)) {
			activity.showToastResource(R.string.plz_input_group_name);
			return;
		} else if (groupName.equals(activity.getString(R.string.no_group))) {
			activity.showToast(activity.getString(R.string.ungrouped_name_not_allowed, activity.getString(R.string.no_group)));
			return;
		}

		// An add has no old name and carries only the new value.
		ModifyGroup modifyGroup = new ModifyGroup(null, groupName, ModifyGroup.Type.add);
		new GroupModifyTask(activity, modifyGroup).start();
	}

}
