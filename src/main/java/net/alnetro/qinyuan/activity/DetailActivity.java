/*
 * Device detail screen built on VCardActivity's roster item, LID and QR text. It shows the user's
 * access level and offers reboot, reset and authorization for non-BLE devices only. An update icon
 * appears when the first firmware update entry passed in has an ftp_url. Opening the authorization
 * manager is limited to owners; if the QR text is not loaded yet, pendingOpenAuth is set,
 * DeviceQrLoadTask is started, and onViewsReady opens the manager once the flag is set. A firmware
 * update listener is registered in onCreate and removed, with the dialogs, in onDestroy.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RosterItemDB;

public class DetailActivity extends VCardActivity {
	static LinkusLogger logger = LinkusLogger.getLogger(DetailActivity.class.getSimpleName());
	View updateSoftwareIcon;

	/**
	 * Package-visible so helper classes can keep the running reset and reboot tasks on the
	 * activity.
	 */
	FactoryResetTask resetTask;
	RebootTask rebootTask;

	private SuccessListener<CwmprpcIQ> cwmprpcListener;
	private View chooseSkinLayout;
	private View authorizeLayout;
	private View versionLayout;
	private View helpLayout;
	private Button deleteButton;
	/**
	 * Kept as fields so onDestroy can dismiss whichever dialogs were created.
	 */
	ConfirmDialog rebootDialog = null;
	ConfirmDialog resetDialog = null;
	String barcode = null;
	private boolean pendingOpenAuth = false;
	private TextView rebootText;
	private TextView resetText;

	/**
	 * Read from the "wifiFirmwareUpdateInfo" extra; clearFirmwareUpdateInfos sets it back to null.
	 */
	ArrayList<FirmwareUpdateInfo> firmwareUpdateInfos = null;
	private DeviceFirmwareUpdateListener firmwareUpdateListener = new DetailFirmwareUpdateListener(this);
	
	private void openAuthManager() {
		Intent intent = new Intent(this, AuthMgrActivity.class);
		intent.putExtra("device_lid", deviceLid);
		startAnimatedActivity(intent);
	}

	private void updateAuthText() {
		View enterImage = authorizeLayout.findViewById(R.id.enter_img);
		TextView authText = (TextView) authorizeLayout.findViewById(R.id.auth_text);
		// Owners see an entry arrow; everyone else sees a label, write when isAuthEdit is true and
		// read otherwise.
		if (rosterItem.isAuthOwner()) {
			enterImage.setVisibility(View.VISIBLE);
			authText.setVisibility(View.GONE);
		} else {
			enterImage.setVisibility(View.GONE);
			authText.setVisibility(View.VISIBLE);
			if (rosterItem.isAuthEdit()) {
				authText.setText(R.string.auth_write);
			} else {
				authText.setText(R.string.auth_read);
			}
		}
	}

	static void clearFirmwareUpdateInfos(DetailActivity activity) {
		activity.firmwareUpdateInfos = null;
	}

	/** 只读权限时提示无权控制 */
	static boolean checkPermission(DetailActivity activity) {
		boolean authorized;
		// Read-only access returns false and shows a toast; any other level returns true.
		if (activity.rosterItem.isAuthRead()) {
			activity.showToastResource(R.string.device_control_unautherized);
			authorized = false;
		} else {
			authorized = true;
		}
		return authorized;
	}

	@Override
	protected final void updateRosterItem(RosterItemDB item) {
		// Refreshes the access label each time the parent hands over a new roster item.
		super.updateRosterItem(item);
		updateAuthText();
	}

	@Override
	public final void onRetryLoading() {
	}

	public final void goBackToCaller() {
		// Uses the class name BaseActivity.openDeviceDetail stores under "activity_from". A
		// missing name, or one that Class.forName cannot load, falls back to goHome, which also
		// finishes this screen.
		String actName = getIntent().getStringExtra("activity_from");
		if (actName != null) {
			try {
				Intent intent = new Intent(this, Class.forName(actName));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startAnimatedActivity(intent);
				return;
			} catch (ClassNotFoundException e) {
				logger.e(e);
			}
		}
		goHome();
	}

	protected final void checkOwnerAndAuth() {
		if (!rosterItem.isAuthOwner()) {
			showToastResource(R.string.you_not_owner);
		} else {
			// With no QR text yet, the open is deferred: the flag is set and the load task runs,
			// and onViewsReady finishes the job.
			if (qrCodeText == null) {
				pendingOpenAuth = true;
				new DeviceQrLoadTask(this, this, true).start();
			} else {
				openAuthManager();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		barcode = getIntent().getStringExtra("barcode");
		initVCardViews();
		initViews();
		hideFunButton();
		setTitleText(R.string.detail);
		loadQrCode();
		
		firmwareUpdateInfos = (ArrayList)getIntent().getSerializableExtra("wifiFirmwareUpdateInfo");
		chooseSkinLayout = findViewById(R.id.choose_skin_layout);
		authorizeLayout = findViewById(R.id.authorize_layout);

		deleteButton = (Button) findViewById(R.id.del_btn);
		
		chooseSkinLayout.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);

		versionLayout = findViewById(R.id.version_layout);
		helpLayout = findViewById(R.id.help_layout);
		versionLayout.setOnClickListener(clickListener);
		helpLayout.setOnClickListener(clickListener);

		updateSoftwareIcon = findViewById(R.id.update_software_icon);
		rebootText = (TextView) findViewById(R.id.reboot);
		resetText = (TextView) findViewById(R.id.reset);
		
		// Only non-BLE devices have reboot, reset and authorization made visible and clickable.
		if (!rosterItem.isBLEDevice()) {
			rebootText.setVisibility(View.VISIBLE);
		    resetText.setVisibility(View.VISIBLE);
		    authorizeLayout.setVisibility(View.VISIBLE);
		    
			rebootText.setOnClickListener(clickListener);
			resetText.setOnClickListener(clickListener);
			authorizeLayout.setOnClickListener(clickListener);
		}

		ManagerFactory.getDeviceManager().addFirmwareUpdateListener(firmwareUpdateListener);
		updateAuthText();
		
		// The icon shows only when the list is non-empty and its first entry has an ftp_url; a
		// single entry with a null ftp_url keeps it hidden.
		if(firmwareUpdateInfos == null || firmwareUpdateInfos.size() <= 0 || firmwareUpdateInfos.get(0).ftp_url == null){
			updateSoftwareIcon.setVisibility(View.GONE);
		} else {
			if(versionLayout != null || updateSoftwareIcon != null) {
				updateSoftwareIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Field initializers run during construction, before onCreate, so this listener already exists
	 * when onCreate attaches it even though it is declared below.
	 */
	private View.OnClickListener clickListener = new DetailClickListener(this);
	
	@Override
	protected void onDestroy() {
		// Dialogs and listeners are released before super.onDestroy runs.
		dismissProgressDialog();
		if(rebootDialog != null){
			rebootDialog.dismiss();
		}
		if(resetDialog != null) {
			resetDialog.dismiss();
		}

		ManagerFactory.getDeviceManager().removeCwmprpcIQListener(cwmprpcListener);
		ManagerFactory.getDeviceManager().removeFirmwarUpdateListener(firmwareUpdateListener);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume clears the flag, so an open that was deferred before this resume is dropped.
		pendingOpenAuth = false;
	}

	@Override
	protected final void cancelConfirmDialog() {
		super.cancelConfirmDialog();
		new DeviceRemoveTask(this).start();
	}

	@Override
	protected final void onViewsReady() {
		super.onViewsReady();
		// The deferred authorization open happens here, once the parent reports its views are
		// ready.
		if (pendingOpenAuth) {
			openAuthManager();
		}
	}
}
