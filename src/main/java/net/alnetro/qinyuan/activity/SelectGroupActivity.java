/*
 * Lets the user pick a roster group for the contact item passed in the "item" extra, or open a
 * dialog to name a new group. onCreate takes the item's first group name as the current one, loads
 * all group names from SettingsStore and stores the current name's index in selectedIndex, or -1
 * when it is not listed. A "new group" header row sits above the list. The adapter, item-click,
 * confirm and create listeners each receive this activity. returnSelectedGroup sends the chosen
 * name and the item back with RESULT_OK and closes the screen.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.helper.view.ClearEditText;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.settings.SettingsStore;

public class SelectGroupActivity extends BaseActivity implements View.OnClickListener {

	static LinkusLogger logger = LinkusLogger.getLogger(EditGroupActivity.class.getName());

	/**
	 * Filled from a HashSet, so the order of the names follows the set's iteration order and no
	 * sort is applied.
	 */
	ArrayList<String> groupNames = new ArrayList<String>();
	private ListView groupListView;
	SelectGroupListAdapter groupAdapter;
	RosterItemDB rosterItem = null;
	private String currentGroupName = "";

	/** Returns the chosen group name to the caller and closes the screen. */
	void returnSelectedGroup(String groupName) {
		Intent intent = new Intent();
		intent.putExtra("groupName", groupName);
		intent.putExtra("item", rosterItem);
		setResult(RESULT_OK, intent);
		finishWithAnimation();
	}

	@Override
	public final void initViews() {
		super.initViews();
		super.setTitleText(R.string.choose_group);	
		setFunText(R.string.finish);
		funButton.setOnClickListener(new SelectGroupConfirmListener(this));
	}


	@Override
	public final void onRetryLoading() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.group_new:
				// Only the header row registers this activity as its click listener, so group_new
				// is the only id handled.
				View view = LayoutInflater.from(this).inflate(R.layout.edit_group_name, null);
				confirmDialog = new ConfirmDialog(this, view, getString(R.string.add_group), getString(R.string.confirm));
				confirmDialog.setPositiveListener(new CreateGroupClickListener(this));
				confirmDialog.show();
				newGroupNameEdit = (ClearEditText)confirmDialog.findViewById(R.id.clearEditText1);
				// Caps typed group names at 16 characters.
				newGroupNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

				break;
	
			default:
				break;
		}
	}
	/**
	 * Refers to the edit text of the most recently opened add-group dialog.
	 */
	ClearEditText newGroupNameEdit;
	/**
	 * This is an index into groupNames, not a ListView position. The header row takes position 0,
	 * so the name at index 0 is shown at list position 1.
	 */
	int selectedIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group);
		
		initViews();
		// The "item" extra is required: a null item throws at the iterator call below.
		rosterItem = (RosterItemDB) getIntent().getSerializableExtra("item");
		
		// Only the first element is taken, because the loop breaks at once. With no group names on
		// the item, currentGroupName stays "".
		Iterator<String> iterator = rosterItem.groupNames.iterator();
		          while (iterator.hasNext()) {
			currentGroupName = iterator.next();
			break;
		}

		
		// A null set from SettingsStore leaves the list empty, and selectedIndex then becomes -1.
		HashSet<String> set = SettingsStore.getInstance().getRosterGroups();
		if(set!=null)
			groupNames.addAll(set);
		
		if (groupNames.contains(currentGroupName)) {
			selectedIndex = groupNames.indexOf(currentGroupName);
		}else{
			selectedIndex = -1;
		}
		groupListView = (ListView) findViewById(R.id.listview);

		View newGroup = getLayoutInflater().inflate(R.layout.group_new, null);
		newGroup.setOnClickListener(this);
		// The header is added before setAdapter, which older Android ListView versions require.
		groupListView.addHeaderView(newGroup);
		groupAdapter = new SelectGroupListAdapter(this);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new SelectGroupItemClickListener(this));
			
	}
	
}
