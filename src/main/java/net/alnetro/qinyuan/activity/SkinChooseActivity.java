/*
 * Lists the skins installed for one device, found by the "device_lid" extra, and lets the user
 * choose one; the adapter starts with the device's current skinId. The confirm button, list items
 * and the download-more text each use a listener class that holds this activity. openSkinMgrList
 * opens the skin list for the device's type for a result. When that screen returns RESULT_OK,
 * onActivityResult refills the installed-skin list, re-reads the device and passes its current
 * skin id to the adapter.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.adapter.SkinChooseAdapter;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.db.dao.SkinInfoDao;
import net.alnetro.qinyuan.settings.SettingsStore;

public class SkinChooseActivity extends BaseActivity {

	private static LinkusLogger logger = LinkusLogger.getLogger(SkinChooseActivity.class.getSimpleName());

	ListView skinListView;

	private ArrayList<SkinInfo> skinList;

	SkinChooseAdapter skinAdapter;

	private SkinInfoDao skinDb;

	RosterItemStore rosterDao;

	String deviceLid;
	@Override
	public final void onRetryLoading() {
	}

	private RosterItemDB rosterItem;	// 当前设备
	
	private TextView downloadMoreView;
	
	/**
	 * Builds a new list on each call with only the installed skins of the device's type. Skins
	 * that are present but not installed are left out.
	 */
	private ArrayList<SkinInfo> loadInstalledSkins() {
		List<SkinInfo> skins = skinDb.getSkinsByDeviceType(rosterItem.devicetype);
		ArrayList<SkinInfo> installedSkins = new ArrayList<SkinInfo>();
		for (SkinInfo skin : skins) {
			if (skin.isInstalled()) {
				installedSkins.add(skin);
			}
		}
		return installedSkins;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_skin_choose);
		deviceLid = getIntent().getStringExtra("device_lid");
		skinDb = DaoFactory.getSkinInfoDao();
		rosterDao = DaoFactory.getRosterDao();
		// The lid must match a stored roster item: a null result throws in loadInstalledSkins and
		// when skinId is read.
		rosterItem = rosterDao.findByUser(deviceLid);
		skinList = loadInstalledSkins();
		// The adapter is given skinList itself, the same object that onActivityResult later clears
		// and refills.
		skinAdapter = new SkinChooseAdapter(getApplicationContext(), skinList,
				rosterItem.skinId);

		initViews();
		setTitleText(R.string.choose_skin);
		setFunText(R.string.confirm);
		funButton.setOnClickListener(new SkinChooseConfirmListener(this));
		downloadMoreView = (TextView) findViewById(R.id.download_more);
		downloadMoreView.setOnClickListener(new SkinChooseCancelListener(this));
		skinListView = (ListView) findViewById(R.id.listview);
		skinListView.setAdapter(skinAdapter);
		skinListView.setOnItemClickListener(new SkinChooseItemClickListener(this));
	}
	protected final void openSkinMgrList() {
		Intent intent = new Intent(this, SkinMgrListActivity.class);
		intent.putExtra("device_type", SettingsStore.getInstance()
				.getDeviceType(rosterItem.devicetype));
		intent.putExtra("request_code", SKIN_MGR_LIST_REQUEST);
		// SkinMgrListActivity sets RESULT_OK only when its "request_code" extra is
		// SKIN_MGR_LIST_REQUEST, so the extra and this request code must stay equal, or the
		// reload below never runs.
		startAnimatedActivityForResult(intent, SKIN_MGR_LIST_REQUEST);
	}
	/**
	 * Must stay equal to the constant that SkinMgrListActivity compares against its "request_code"
	 * extra.
	 */
	private static final int SKIN_MGR_LIST_REQUEST = 24;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SKIN_MGR_LIST_REQUEST) {
				// skinList is refilled in place instead of replaced, so any holder of this list
				// object sees the new contents.
				skinList.clear();
				skinList.addAll(loadInstalledSkins());

				// reload the device to pick up its current skin
				rosterItem = rosterDao.findByUser(deviceLid);
				// The device is read again before this line because its skin may have changed on
				// the opened screen, and the old rosterItem would still hold the previous skinId.
				skinAdapter.setSkinId(rosterItem.skinId);
				skinAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
