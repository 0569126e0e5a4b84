/*
 * Applies one group change (add, rename or remove) through the roster manager, then mirrors it
 * locally. updateGroup makes the call and, for rename and remove, also calls
 * EditGroupActivity.renameGroup. Any LinkusException is kept in error and makes the result false.
 * On success, onResult edits groupNames the same way, refreshes the adapter and saves the names to
 * SettingsStore. On failure it shows the stored error.
 */
package net.alnetro.qinyuan.activity;

import java.util.HashSet;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.settings.SettingsStore;

public final class GroupModifyTask extends DataLoader {

	final EditGroupActivity activity;
	
	private ModifyGroup modifyGroup;
	
	/**
	 * Written by updateGroup and read by onResult; it carries the failure over to the result step.
	 */
	LinkusException error = null;
	
	public GroupModifyTask(EditGroupActivity activity, ModifyGroup modifyGroup) {
		super(activity);
		this.activity = activity;
		this.modifyGroup = modifyGroup;
	}

	@Override
	protected final Object loadData() {
		return updateGroup();
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showLoading();
	}

	@Override
	protected final void onResult(Object result) {
		Boolean success = (Boolean) result;
		super.onResult(success);
		activity.hideLoading();
		
		if (success) {
			if (modifyGroup.type.equals(ModifyGroup.Type.add)) {
				activity.groupNames.add(modifyGroup.value);
			} else if (modifyGroup.type == ModifyGroup.Type.modify) {
				// The old name is found by value and replaced in place, which keeps the order. For
				// example, renaming B in [A, B, C] to D gives [A, D, C].
				int position = activity.groupNames.indexOf(modifyGroup.name);
				activity.groupNames.set(position, modifyGroup.value);
			} else if (modifyGroup.type == ModifyGroup.Type.remove) {
				activity.groupNames.remove(modifyGroup.name);
			}
			
			activity.groupAdapter.notifyDataSetChanged();
			
			// The HashSet drops the list order and merges duplicate names before saving.
			HashSet<String> groupNameSet = new HashSet<String>();
			for (String group : activity.groupNames) {
				groupNameSet.add(group);
			}
			
			SettingsStore.getInstance().saveRosterGroups(groupNameSet);
		} else {
			activity.showError(error);
		}
	}
	
	private Boolean updateGroup() {
		// A null modifyGroup makes no call and counts as success.
		if (modifyGroup != null) {
			try {
				if (modifyGroup.type.equals(ModifyGroup.Type.add)) {
					ManagerFactory.getRosterManager().addGroupItem(modifyGroup.value);
				} else if (modifyGroup.type == ModifyGroup.Type.modify) {
					ManagerFactory.getRosterManager().modifyGroupItem(modifyGroup.name, modifyGroup.value);
					EditGroupActivity.renameGroup(modifyGroup.name, modifyGroup.value);
				} else if (modifyGroup.type == ModifyGroup.Type.remove) {
					ManagerFactory.getRosterManager().deleteGroupItem(modifyGroup.name);
					EditGroupActivity.renameGroup(modifyGroup.name, null);
				}
			} catch (LinkusException e) {
				EditGroupActivity.logger.e(e);
				this.error = e;
				
				return false;
			}
		}
		
		return true;
	}
	
}
