/*
 * Lists the skins of the one DeviceType given in the "device_type" extra, loaded by
 * SkinListLoadTask, with download and install state shown per row. The listeners are added to the
 * shared DownloadManager in onCreate and removed in onDestroy, and each holds this activity.
 * refreshDownload maps a DownloadInfo to its skin. refreshSkinRow copies the new state into the
 * adapter's matching entry and redraws the row only if it is on screen. setDefaultSkin makes an
 * installed skin the default both in the skin DAO and in every roster item of that type. finish
 * sets RESULT_OK only when the caller passed request code 24.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadListener;
import net.alnetro.linkus.helper.download.DownloadManager;
import net.alnetro.linkus.helper.download.InstallListener;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.download.SkinManager;
import net.alnetro.qinyuan.download.SkinViewHolder;

public class SkinMgrListActivity extends BaseActivity {

	static LinkusLogger logger = LinkusLogger.getLogger(SkinMgrListActivity.class.getSimpleName());
	
	private DeviceType deviceType;
	
	SkinListLoadTask skinListTask;
	
	private DownloadListener downloadListener = new SkinListDownloadListener(this);
	
	private InstallListener installListener = new SkinInstallListener(this);

	/**
	 * Updates that arrive while skinAdapter is still null are dropped.
	 */
	void refreshDownload(DownloadInfo info) {
		if (skinAdapter != null) {
			refreshSkinRow(skinDownloadManager.findSkinByDownload(info));
		}
	}

	/** Makes an installed skin the default for its device type, else asks to download it first. */
	void setDefaultSkin(SkinInfo info) {
		if (info.isInstalled()) {
			info.isDefault = true;
			skinDb.setDefaultSkin(info);
			int deviceTypeId = info.device_type;
			long skinId = info.skin_id;
			ContentResolver resolver = LinkusApplication.getInstance().getContentResolver();
			String[] selectionArgs = { String.valueOf(deviceTypeId) };
			ContentValues values = new ContentValues();
			values.put("skin_id", skinId);
			// Every roster row whose device_type equals the skin's type gets this skin_id. For
			// example, choosing skin 5 for type 3 sets skin_id 5 on all rows with device_type 3.
			resolver.update(AlnetroUris.CONTENT_ROSTER_ITEMS, values, "device_type = ?", selectionArgs);
			// Entries equal to info get the flag and all others lose it, so the list matches the
			// new default without a reload.
			for (SkinInfo skin : skinAdapter.getSkins()) {
				if (info.equals(skin)) {
					skin.isDefault = true;
					continue;
				}
				skin.isDefault = false;
			}
			skinAdapter.notifyDataSetChanged();
			return;
		}
		// Reached only for a skin that is not installed; nothing is stored.
		showToastResource(R.string.please_download_first);
	}
	
	protected final void openSkinDetail(SkinInfo info){
		Intent intent = new Intent(this, SkinMgrDetailActivity.class);
		intent.putExtra("skin_info", info);
		startAnimatedActivityForResult(intent, REQUEST_CODE_SKIN_DETAIL);
	}
	private static final int REQUEST_CODE_SKIN_DETAIL = 27;
	void refreshSkinRow(SkinInfo skin){
		if (skinAdapter != null && skin != null) {
			// contains and indexOf both rely on SkinInfo.equals, and indexOf returns the first
			// match.
			if (skinAdapter.getSkins().contains(skin)) {
				int position = skinAdapter.getSkins().indexOf(skin);
				SkinInfo oriSkin = skinAdapter.getSkins().get(position);
				// The state is copied into the adapter's own object, so the data is current even
				// when the row is off screen and is drawn on its next bind.
				oriSkin.copy(skin);
				int first = skinListView.getFirstVisiblePosition();
				int last = skinListView.getLastVisiblePosition();
				// getChildAt counts only visible rows. For example, with first 4, last 10 and
				// position 7, the row is child 3.
				if (first <= position && position <= last) {
					// visible
					View row = skinListView.getChildAt(position - first);
					// The row's tag is expected to be the SkinViewHolder used when the row was
					// bound.
					SkinViewHolder holder = (SkinViewHolder) row.getTag();
					skinAdapter.refreshRow(holder, oriSkin);
					
					
					
				}
			}
		}
	
	}

	ListView skinListView;
	net.alnetro.qinyuan.adapter.SkinDownloadAdapter skinAdapter;
	
	SkinInfo currentSkin;
	
	Handler handler = new Handler();

	@Override
	public void finish() {
		Bundle extras = getIntent().getExtras();
		// The default of -1 never matches, so a caller that did not pass request_code 24 receives
		// no RESULT_OK.
		if(extras.getInt("request_code", -1)==SKIN_MGR_LIST_REQUEST) setResult(RESULT_OK);
		super.finish();
	}
	/**
	 * Must equal SkinChooseActivity's request code, which that activity passes in the
	 * "request_code" extra.
	 */
	static final int SKIN_MGR_LIST_REQUEST = 24;
	@Override
	public final void onRetryLoading() {
		skinListTask.restart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_mgr_list);
		skinDownloadManager = SkinManager.getInstance();
		deviceType = (DeviceType)getIntent().getSerializableExtra("device_type");

		
		DownloadManager.getInstance().addListener(downloadListener);	
		DownloadManager.getInstance().addInstallListener(installListener);	
		
		skinDb = DaoFactory.getSkinInfoDao();
		// Uninstalled skin records are removed before the list loads.
		skinDb.removeUninstalledSkins();
		initViews();
		initLoadingLayout();
		// The title is set only when the type and its name are both present.
		if (deviceType != null && deviceType.device_type_name != null) {
			setTitleText(deviceType.device_type_name);
		}
		setFunImage(R.drawable.ic_refresh);
		funButton.setOnClickListener(new SkinMgrClickListener(this));
		skinListView = (ListView) findViewById(R.id.listview);
		skinListView.setOnItemClickListener(new SkinItemClickListener(this));
		skinListView.setOnItemLongClickListener(new SkinItemLongClickListener(this));
		// Without a device type no task is created, so the list stays empty.
		if (deviceType != null) {
			skinListTask = new SkinListLoadTask(this, deviceType.device_type);
			skinListTask.start();
		}
		
	}
	
	SkinManager skinDownloadManager;


	@Override
	protected void onDestroy() {
		DownloadManager.getInstance().removeListener(downloadListener);
		DownloadManager.getInstance().removeInstallListener(installListener);
		super.onDestroy();
	}
	net.alnetro.qinyuan.db.dao.SkinInfoDao skinDb;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The adapter's skins are saved under "skin_info" only after the adapter exists.
		if(skinAdapter != null){
			outState.putSerializable("skin_info", skinAdapter.getSkins());
		}

	}

}
