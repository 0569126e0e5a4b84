/*
 * Shows the user's devices in one expandable list whose header holds the favourites grid and two
 * tabs, either grouped by group name or as one group of all devices. loadDevices builds allDevices
 * from the roster store plus locally paired devices, then refreshFavorites and updateDeviceList
 * push it into FavoriteAdapter and DevicesExpandableAdapter. groupMode decides which builder
 * updateDeviceList calls, and the tab clicks set it. The content observer, the SDK roster
 * listeners and the SettingsStore group listener are registered in onCreate and removed in
 * onDestroy. Roster callbacks move their list changes onto the UI thread before refreshing.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.RosterItemListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.adapter.DevicesExpandableAdapter;
import net.alnetro.qinyuan.adapter.FavoriteAdapter;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.qinyuan.view.ExpandableAdapterWrapper;
import net.alnetro.qinyuan.view.FloatingGroupExpandableListView;
import net.alnetro.qinyuan.view.popup.AddDevicePopup;

/**
 * 我的设备界面Activity
 */
public class DevicesActivity extends BaseActivity implements View.OnClickListener,
        RosterItemListener {
    private static LinkusLogger logger = LinkusLogger
            .getLogger(DevicesActivity.class.getName());

    /** 所有设备缓存集合 */
    ArrayList<RosterItemDB> allDevices = new ArrayList<RosterItemDB>();
    /** 收藏设备集合 */
    private ArrayList<RosterItemDB> favoriteDevices = new ArrayList<RosterItemDB>();
    /** 分组列表 */
    private ArrayList<String> groupNames = new ArrayList<String>();

    /** 是否是分组模式 */
    boolean groupMode = true;

    private Resources resources;

    /** 无设备提示界面 */
    private View tipsLayout = null;
    private Button headerButton = null;

    /** 添加收藏说明 */
    private TextView addFavoriteComment;

    /** 添加设备的弹框 */
    AddDevicePopup pickerDialog;

    /** 分组模式的标签 */
    private TextView groupTab;
    /** 显示全部的标签 */
    private TextView allTab;
    /** 编辑分组按钮 */
    private TextView editGroupView;

    /** 设备列表 */
    private FloatingGroupExpandableListView devicesList;
    /** 设置分组适配器 */
    private DevicesExpandableAdapter groupedAdapter;
    /**
     * Wraps groupedAdapter for the list view; the flat view reads its group count to expand every
     * group.
     */
    private ExpandableAdapterWrapper expandableWrapper;
    /** 分组标签监听 */
    private RosterSectionIndexer listListener;

    /** 收藏设备列表 */
    GridView favoriteGrid;
    /** 收藏设备适配器 ,为{@link #favoriteGrid}提供数据 */
    FavoriteAdapter favoriteAdapter;
    /** 设备contentObserver,监听设备数据库信息变更 */
    private DevicesContentObserver deviceObserver;
    /** 待解绑的设备项 */
    RosterItemDB pendingItem;

    /** 返回结果处理 */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act; a cancelled scan or group pick and any other request code
        // change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            //二维码结果
            case 13:
                logger.i("zXing scan result: " + data.getStringExtra("result"));
                handleQrCode(data.getStringExtra("result"));
                break;
            // 26: the group chosen for a device in SelectGroupActivity
            case 26:
                new MoveGroupTask(this, (RosterItemDB) data.getSerializableExtra("item"), data.getStringExtra("groupName")).start();
                break;
            default:
                break;
            }
        }
    }

    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
        // 该分组
        case R.id.group:
            showGroupTab();
            showGroupedDevices();
            break;
        // 全部
        case R.id.all:
            // With groupMode false, later updateDeviceList calls rebuild the flat list. Group
            // header clicks go to ConsumeGroupClickListener, and the edit-group entry is hidden
            // while this tab is shown.
            groupMode = false;
            devicesList
                    .setOnGroupClickListener(new ConsumeGroupClickListener(this));
            editGroupView.setVisibility(View.INVISIBLE);
            groupTab.setTextColor(resources.getColor(R.color.text_black));
            allTab.setTextColor(resources.getColor(R.color.base_color));
            showAllDevices();
            break;
        // 设备编辑
        case R.id.edit_group:
            intent = new Intent(DevicesActivity.this, EditGroupActivity.class);
            // Any name equal to the no-group label, ignoring case, is left out of the copy sent
            // under request code 25; groupNames itself is not changed.
            ArrayList<String> clonedGroupNames = new ArrayList<String>();
            // 添加一个副本
            for (String groupName : groupNames) {
                if (!groupName.equalsIgnoreCase(getString(R.string.no_group)))
                    clonedGroupNames.add(groupName);
            }
            intent.putExtra("groups", clonedGroupNames);
            startAnimatedActivityForResult(intent, 25);
            break;

        default:
            break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);

        resources = getResources();
        tipsLayout = findViewById(R.id.tips_layout);
        initViews();

        //控件初始化
        View header = getLayoutInflater().inflate(R.layout.devices_header, null);
        addFavoriteComment = (TextView) header.findViewById(R.id.add_favor_comment);
        editGroupView = (TextView) header.findViewById(R.id.edit_group);
        groupTab = (TextView) header.findViewById(R.id.group);
        allTab = (TextView) header.findViewById(R.id.all);

        devicesList = (FloatingGroupExpandableListView) findViewById(R.id.devices_list);

        devicesList.addHeaderView(header);
        // Needs resources, the header tabs, editGroupView and devicesList, all set above, and
        // starts the screen in grouped mode.
        showGroupTab();

        // Both adapters must exist before loadDevices at the end, because refreshFavorites and
        // updateDeviceList write into them.
        groupedAdapter = new DevicesExpandableAdapter(this);
        expandableWrapper = new ExpandableAdapterWrapper(groupedAdapter);
        listListener = new RosterSectionIndexer(this);
        expandableWrapper.setGroupListener(listListener);
        devicesList.setAdapter(expandableWrapper);
        // 初始化监听
        editGroupView.setOnClickListener(this);
        groupTab.setOnClickListener(this);
        allTab.setOnClickListener(this);

        //收藏设备
        favoriteGrid = (GridView) header.findViewById(R.id.grid_devices);
        favoriteAdapter = new FavoriteAdapter(this);
        favoriteGrid.setAdapter(favoriteAdapter);
        favoriteGrid.setOnItemClickListener(new DevicesItemClickListener(this));
        favoriteGrid.setOnItemLongClickListener(new DevicesItemLongClickListener(this));

        // 监听设备相关数据库信息变化
        deviceObserver = new DevicesContentObserver(this, new Handler());
        // Because notifyForDescendants is true, changes to URIs below the roster items URI are
        // reported as well.
        getContentResolver().registerContentObserver(AlnetroUris.CONTENT_ROSTER_ITEMS_ID, true, deviceObserver);

        // Added and removed items come from both the local device manager and the BLE manager;
        // onDestroy removes both listeners.
        ManagerFactory.getDeviceManager().addLocalRosterItemListener(this);
        ManagerFactory.getBlueToothDeviceManager().addBLERosterItemListener(this);

        // 查询所有组
        SettingsStore.getInstance().setRosterGroupListener(groupsListener);

        // A null group set from the store leaves groupNames empty. The groups are read before
        // loadDevices so the first grouped view has them.
        updateGroupNames(SettingsStore.getInstance().getRosterGroups());
        loadDevices();
    }

    /** 按分组显示设备 */
    synchronized final void showGroupedDevices() {
        // Builds the group labels and their child lists: one per stored group name, then the
        // no-group and Bluetooth labels in that order. Every BLE device goes to the Bluetooth
        // group. Any other device goes into each listed group it names, and into no-group when
        // none of its non-empty names is listed. Example: groups {A, B}, BLE d1, d2 in [A, B], d3
        // in [""] gives A:[d2], B:[d2], no-group:[d3], Bluetooth:[d1]. Fast scroll is off here and
        // on in the flat view.
        devicesList.setFastScrollEnabled(false);

        ArrayList<String> listGroupData = new ArrayList<String>();
        ArrayList<ArrayList<RosterItemDB>> listChildData = new ArrayList<ArrayList<RosterItemDB>>();
        // listGroupData and listChildData are filled in step, so a label's index in one is the
        // index of its children in the other.
        for (int i = 0; i < groupNames.size(); i++) {
            listGroupData.add(groupNames.get(i));
            listChildData.add(new ArrayList<RosterItemDB>());
        }

        String noGroup = getString(R.string.no_group);
        listGroupData.add(noGroup);
        ArrayList<RosterItemDB> unknownChilds = new ArrayList<RosterItemDB>();
        listChildData.add(unknownChilds);

        // 蓝牙设备分组
        String bluetoothGroupName = getString(R.string.bluetooth_device);
        listGroupData.add(bluetoothGroupName);
        ArrayList<RosterItemDB> bluetoothDeviceChilds = new ArrayList<RosterItemDB>();
        listChildData.add(bluetoothDeviceChilds);

        for (RosterItemDB device : allDevices) {
            if (device.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
                bluetoothDeviceChilds.add(device);
            } else {
                // 是否未分组
                boolean nogroup = true;
                for (String deviceGroupName : device.groupNames) {
                    // The no-group and Bluetooth labels are already in listGroupData, so a device
                    // whose group name equals one of them lands under that label.
                    if (deviceGroupName.length() > 0 && listGroupData.contains(deviceGroupName)) {
                        ArrayList<RosterItemDB> groupChilds = listChildData
                                .get(listGroupData.indexOf(deviceGroupName));
                        // 分组下同一设备相同组
                        groupChilds.add(device);
                        nogroup = false;
                    }
                }
                if (nogroup) {
                    unknownChilds.add(device);
                }
            }
        }
        // Only the two built-in groups are dropped when empty; stored groups with no devices stay
        // as empty headers.
        if (unknownChilds.size() == 0) {
            int index = listGroupData.indexOf(noGroup);
            listGroupData.remove(index);
            listChildData.remove(index);
        }
        if (bluetoothDeviceChilds.size() == 0) {
            int index = listGroupData.indexOf(bluetoothGroupName);
            listGroupData.remove(index);
            listChildData.remove(index);
        }
        groupedAdapter.setGroupMode(false);
        groupedAdapter.setGroups(listGroupData, true);
        groupedAdapter.setChildItems(listChildData);
        groupedAdapter.notifyDataSetChanged();
    }

    /**  显示全部设备数据 */
    final void showAllDevices() {
        // Shows a single group labelled as all devices whose children are allDevices itself, not a
        // copy, and expands every group so it is open.
        devicesList.setFastScrollEnabled(true);

        ArrayList<String> listGroupData = new ArrayList<String>();
        ArrayList<ArrayList<RosterItemDB>> listChildData = new ArrayList<ArrayList<RosterItemDB>>();

        listGroupData.add(getString(R.string.all_devices));
        listChildData.add(allDevices);

        groupedAdapter.setGroupMode(true);
        groupedAdapter.setGroups(listGroupData, false);
        groupedAdapter.setChildItems(listChildData);
        groupedAdapter.notifyDataSetChanged();

        for (int i = 0; i < expandableWrapper.getGroupCount(); i++) {
            devicesList.expandGroup(i);
        }
    }

    /** 更新设备列表数据 */
    final void updateDeviceList() {
        // With no devices the tips view shows over the emptied list.
        if (allDevices.size() == 0) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
        else {
            tipsLayout.setVisibility(View.GONE);
        }
        if (groupMode) showGroupedDevices();
        else showAllDevices();
    }

    /**
     * Replaces rather than merges the names. They keep HashSet iteration order, so the order of
     * groups in the list is not fixed.
     */
    private void updateGroupNames(HashSet<String> rosterGroups) {
        groupNames.clear();
        if (rosterGroups != null) {
            groupNames.addAll(rosterGroups);
        }
    }

    /** 分组变化后更新分组并刷新界面 */
    static void onGroupsChanged(DevicesActivity activity, HashSet<String> rosterGroups) {
        // groupNames is replaced on the calling thread; only the list rebuild through
        // DevicesRefreshRunnable is run on the UI thread.
        activity.updateGroupNames(rosterGroups);
        activity.runOnUiThread(new DevicesRefreshRunnable(activity));
    }

    //组模式的监听
    private SuccessListener<HashSet<String>> groupsListener = new DevicesSuccessListener(this);

    /** 显示组标签 */
    private void showGroupTab() {
        // Sets grouped mode and the tab colours but does not rebuild the list; the group tab click
        // calls showGroupedDevices right after it.
        groupMode = true;
        devicesList.setOnGroupClickListener(new IgnoreGroupClickListener(this));
        editGroupView.setVisibility(View.VISIBLE);
        groupTab.setTextColor(resources.getColor(R.color.base_color));
        allTab.setTextColor(resources.getColor(R.color.text_black));
    }

    @Override
    public final void initViews() {
        super.initViews();

        // 初始化TitleBar
        super.setTitleText(R.string.my_devices);
        super.setFunImage(R.drawable.btn_add_normal);
        funButton.setOnClickListener(new DevicesPopupClickListener(this));
    }

    final void loadDevices() {
        // The list is rebuilt from RosterItemStore. Each locally paired SDK device not already in
        // it, by RosterItemDB equality, is wrapped, set up with initForLocalDevice and appended.
        // Example: store holds X and Y, paired devices are Y and Z, result is X, Y, Z with only Z
        // from the local path.
        allDevices.clear();
        allDevices = RosterItemStore.getAllRosterItems();
        // 将服务器中没有的已配对设备显示出来
        for (RosterItem pairedDevice : ManagerFactory.getDeviceManager().getAllLocalDeviceRosterItem()) {
            RosterItemDB device = new RosterItemDB(pairedDevice);
            if (!allDevices.contains(device)) {
                device.initForLocalDevice();
                allDevices.add(device);
            }
        }
        // Favourites are refreshed before the device list so both views read the same allDevices.
        refreshFavorites();
        updateDeviceList();
    }

    public final void refreshFavorites() {
        // Favourites keep their order in allDevices. The add-favourite hint is hidden only when
        // the adapter reports more than one item, so with a count of 1 it still shows.
        favoriteDevices.clear();
        for (RosterItemDB device : allDevices) {
            if (device.favorite) {
                favoriteDevices.add(device);
            }
        }
        favoriteAdapter.setItems(favoriteDevices);
        favoriteAdapter.notifyDataSetChanged();
        if (favoriteAdapter.getCount() > 1) {
            addFavoriteComment.setVisibility(View.GONE);
        } else {
            addFavoriteComment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate; the null check covers an observer that was
        // never created. Clearing the SettingsStore listener drops the store's reference to this
        // activity.
        super.onDestroy();
        ManagerFactory.getDeviceManager().removeLocalRosterItemListener(this);
        ManagerFactory.getBlueToothDeviceManager().removeBLERosterItemListener(this);
        if (deviceObserver != null){
            getContentResolver().unregisterContentObserver(deviceObserver);
        }
        SettingsStore.getInstance().setRosterGroupListener(null);
    }

    @Override
    public final void onRetryLoading() {
    }

    @Override
    protected final void cancelConfirmDialog() {
        // Starts DeleteRosterItemTask for the item held in pendingItem, then clears the field so
        // the activity no longer holds that item.
        super.cancelConfirmDialog();
        new DeleteRosterItemTask(this, pendingItem).start();
        pendingItem = null;

    }

    //监听设备在线状态
    @Override
    public void presenceChange(RosterItem rosterItem) {
    }

    //添加设备监听
    @Override
    public void rosterItemAdded(final RosterItem rosterItem) {
        // This may arrive off the UI thread, so the list is changed on the UI thread that reads
        // it. A duplicate is not added again, but the favourite check and refresh still run.
        runOnUiThread(new Runnable() {
            public void run() {
                RosterItemDB device = new RosterItemDB(rosterItem);
                if (!allDevices.contains(device)) {
                    device.initForLocalDevice();
                    allDevices.add(device);
                    logger.e("add item: " + rosterItem.LID);
                }
            }
        });
        // Posted after the add, so on the UI thread the favourite check and the list update run
        // after it and see the new item.
        runOnUiThread(new FavoriteCheckRunnable(this, rosterItem));
        runOnUiThread(new DevicesUpdateRunnable(this));
    }

    //删除设备监听
    @Override
    public void rosterItemRemoved(final RosterItem rosterItem) {
        // If the item is listed, it is replaced at the same position by its stored copy, or
        // dropped when the store no longer has it. A full reload runs only when the stored copy is
        // a favourite. The presence refresh always runs. The list is changed on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                RosterItemDB device = new RosterItemDB(rosterItem);
                int index = allDevices.indexOf(device);
                if (index != -1) {
                    allDevices.remove(device);
                    device = RosterItemStore.findByUser(rosterItem.LID);
                    if (device != null) {
                        allDevices.add(index, device);
                        if (device.favorite) {
                            // This already runs on the UI thread, so runOnUiThread runs
                            // ReloadDevicesTask at once, inside this runnable.
                            runOnUiThread(new ReloadDevicesTask(DevicesActivity.this));
                        }
                    }
                }
            }
        });
        // Posted after the replacement runnable, so the refresh sees the changed list.
        runOnUiThread(new DevicesUpdateRunnable(this));
    }

    //更新设备监听
    @Override
    public void rosterItemUpdated(RosterItem rosterItem) {
    }
}
