/*
 * Edits the group names passed in through the "groups" extra. A header row opens a dialog for a
 * new name, a tapped row opens one to change that group, and the title's finish button ends
 * editing. Each dialog replaces groupNameEdit with its own edit field. renameGroup rewrites group
 * names on the stored roster items.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.helper.view.ClearEditText;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

/**
 * 分组设置Activity
 *
 */
public class EditGroupActivity extends BaseActivity implements View.OnClickListener {

    static LinkusLogger logger = LinkusLogger.getLogger(EditGroupActivity.class.getName());
    /** 添加分组控件 */
    ClearEditText groupNameEdit;

    /** 分组列表 */
    ArrayList<String> groupNames = new ArrayList<String>();

    /** 分组列表控件 */
    ListView groupList;
    GroupListAdapter groupAdapter;

    /** 将数据库中原来的数据改为新的数据 */
    public static void renameGroup(String oldName, String newName){
        // Scans every stored roster item. For an item holding oldName among its non-empty group
        // names, that name is removed once, newName is added unless it is null, and the item is
        // saved, so a null newName removes the group from devices. Example: groups [A, B],
        // renaming A to C leaves B and C, and renaming A to null leaves B. oldName must not be
        // null, since equals is called on it.
        boolean existNewName = newName != null;
        ArrayList<RosterItemDB> devices = new ArrayList<RosterItemDB>();
        ArrayList<RosterItemDB> allDevices = RosterItemStore.getAllRosterItems();
        for (RosterItemDB device : allDevices) {
            if (device.groupNames != null && device.groupNames.size() > 0) {
                for (String group : device.groupNames) {
                    if (group.length() > 0 && oldName.equals(group)) {
                        device.groupNames.remove(oldName);
                        if (existNewName) {
                            device.groupNames.add(newName);
                        }
                        RosterItemStore.updateRosterItem(device);
                        // The break ends iteration over groupNames right after it was changed, and
                        // saves each device at most once.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void initViews() {
        super.initViews();
        super.setTitleText(R.string.edit_group);
        super.setFunText(R.string.finish);
        //隐藏TitleBar的返回按钮
        super.hideBackButton();
        funButton.setOnClickListener(new EditGroupFinishClickListener(this));
    }

    /** 显示录入分组名对话框
     * @param groupIndex 分组位置
     */
    public final void showGroupNameDialog(final int groupIndex) {
        // The confirm listener is given groupIndex. The edit field is looked up from the dialog
        // after show and limited to 16 characters, the same as for a new group.
        View linkView = LayoutInflater.from(this).inflate(R.layout.edit_group_name, null);
        confirmDialog = new ConfirmDialog(this, linkView, getString(R.string.edit_group), getString(R.string.confirm));
        confirmDialog.setPositiveListener(new ModifyGroupConfirmListener(this, groupIndex));
        confirmDialog.show();
        groupNameEdit = (ClearEditText) confirmDialog.findViewById(R.id.clearEditText1);
        groupNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        initViews();
        // Must be an ArrayList of strings, as DevicesActivity sends; a missing extra leaves
        // groupNames null.
        groupNames = (ArrayList<String>) getIntent().getSerializableExtra("groups");
        groupList = (ListView) findViewById(R.id.listview);
        View header = getLayoutInflater().inflate(R.layout.group_new, null);
        // The header's click reaches onClick, which acts only for the group_new id, so the header
        // layout's root must carry that id.
        header.setOnClickListener(this);
        groupList.addHeaderView(header);
        groupAdapter = new GroupListAdapter(this);
        groupList.setAdapter(groupAdapter);
        groupList.setOnItemClickListener(new EditGroupItemClickListener(this));
    }


    public void onClick(View v) {
        switch (v.getId()) {
        // 添加新组
        case R.id.group_new:
            View linkView = LayoutInflater.from(this).inflate(R.layout.edit_group_name, null);
            confirmDialog = new ConfirmDialog(this, linkView, getString(R.string.add_group), getString(R.string.confirm));
            confirmDialog.setPositiveListener(new AddGroupConfirmListener(this));
            confirmDialog.show();
            groupNameEdit = (ClearEditText) confirmDialog.findViewById(R.id.clearEditText1);
            groupNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            break;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onRetryLoading() {
    }
}
