/*
 * Lists device types for skin management and opens the skin list of a tapped type. onCreate reads
 * the set of types that have skin updates from the intent, using an empty set when it is absent,
 * then starts LoadDeviceTypesTask. onRetryLoading restarts that task, if one exists.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.HashSet;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.adapter.DeviceTypeAdapter;
import net.alnetro.qinyuan.bean.DeviceType;

public class SkinMgrAllDeviceActivity extends BaseActivity {
	private LoadDeviceTypesTask deviceTypesTask;
	
	HashSet<String> updatedDeviceTypes;

    static LinkusLogger logger = LinkusLogger.getLogger(SkinMgrAllDeviceActivity.class.getSimpleName());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_skin_mgr_all_device);
		// Unchecked cast: the extra must be a HashSet or absent, otherwise a ClassCastException is
		// thrown here.
		updatedDeviceTypes = (HashSet<String>) getIntent().getSerializableExtra("device_types_have_skin_update");
		if(updatedDeviceTypes==null) updatedDeviceTypes = new HashSet<String>();
		initViews();
		setTitleText(R.string.skin_mgr);
		hideFunButton();
		
		deviceListView = (ListView) findViewById(R.id.listview);
		deviceListView.setOnItemClickListener(new SkinMgrDeviceItemClickListener(this));
		deviceTypesTask = new LoadDeviceTypesTask(this);
		deviceTypesTask.start();		
	}
	
	
	ListView deviceListView;
	
	DeviceTypeAdapter deviceAdapter;
	@Override
	public final void onRetryLoading() {
		if (deviceTypesTask != null) {
			deviceTypesTask.restart();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * The screen is started without a result request and without a "request_code" extra, so
	 * SkinMgrListActivity's finish sets no RESULT_OK for it.
	 */
	protected final void openDeviceSkinList(DeviceType deviceType){
		Intent intent = new Intent(this, SkinMgrListActivity.class);
		intent.putExtra("device_type", deviceType);
		startAnimatedActivity(intent);

	}


}
