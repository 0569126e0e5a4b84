/*
 * Validates the name typed in the new-group dialog and, if it passes, runs a background add
 * through the roster manager. The listener is both the click handler and the DataLoader, so
 * groupName, set in onClick, is the value that loadData sends and that onResult adds. On success
 * the name joins activity.groupNames and becomes the selected index, the adapter refreshes, and
 * the whole list is saved.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.HashSet;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.settings.SettingsStore;

/**
 * Confirm button of the new-group dialog: adds the typed group on the server in the background,
 * then lists it checked and saves the group names.
 */
final class CreateGroupClickListener extends DataLoader implements DialogInterface.OnClickListener {

	final SelectGroupActivity activity;

	private String groupName;

	CreateGroupClickListener(SelectGroupActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		groupName = activity.newGroupNameEdit.getText().toString().trim();
		// Trimmed first, so a name made only of spaces counts as empty.
		if (TextUtils.isEmpty(groupName)) {
			activity.showToastResource(R.string.plz_input_group_name);
		} else if (groupName.equals(activity.getString(R.string.no_group))) {
			activity.showToast(activity.getString(R.string.ungrouped_name_not_allowed, activity.getString(R.string.no_group)));
		} else {
			start();
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.showLoading();
	}

	/** Returns the error, or null when the group was added. */
	@Override
	protected final Object loadData() {
		try {
			ManagerFactory.getRosterManager().addGroupItem(groupName);
		} catch (LinkusException e) {
			SelectGroupActivity.logger.e(e);
			return e;
		}
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		activity.hideLoading();
		if (result != null) {
			activity.showError((LinkusException) result);
			return;
		}
		// A name already listed isn't added twice, but it is still selected and saved.
		if (!activity.groupNames.contains(groupName)) {
			activity.groupNames.add(groupName);
		}
		activity.selectedIndex = activity.groupNames.indexOf(groupName);
		activity.groupAdapter.notifyDataSetChanged();
		// Copied into a set, so the saved groups carry no order.
		SettingsStore.getInstance().saveRosterGroups(new HashSet<String>(activity.groupNames));
	}
}
