/*
 * Home screen that lists the user's devices. Roster rows come from the DAO into a
 * DeviceListAdapter, and two content observers on the roster and alarm URIs keep the list and the
 * "me" icon current. Connection callbacks show or hide an offline banner on the UI thread. The
 * one-time sync tasks run on the first logged-in resume after a fresh start. Every listener and
 * observer registered in onCreate is removed again in onDestroy.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.adapter.DeviceListAdapter;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.view.popup.HomeMenuPopup;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 主页
 */
public class HomeActivity extends VCardActivity implements ConnectionListener {

	static LinkusLogger logger = LinkusLogger.getLogger(HomeActivity.class.getName());

	private View footerView;
	private View addButton;
	private HomeMeObserver unreadAlarmObserver;
	private HomeRosterObserver rosterObserver;
	private View.OnClickListener clickListener = new HomeClickListener(this);
	private SuccessListener<String> loginSuccessListener = new HomeSuccessListener(this);

	private boolean firstLaunch = false;
	HomeMenuPopup funMenu;

	private ListView devicesList = null;
	DeviceListAdapter deviceAdapter = null;
	ArrayList<RosterItemDB> rosterItems = new ArrayList<RosterItemDB>();
	View offlineTips = null;

	private SuccessListener<CwmprpcIQ> cwmprpcListener = new ConfigChangedListener(this);

	@Override
	public void connectionClosed() {
		onConnectionLost();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		onConnectionLost();
	}

	/**
	 * The callback may run off the main thread, and the banner is a view, so the change is posted
	 * with runOnUiThread.
	 */
	private void onConnectionLost() {
		runOnUiThread(new ShowOfflineTipsRunnable(this));
	}

	@Override
	public void reconnectionFailed(Exception e) {
		// do nothing
	}

	@Override
	public void reconnectionSuccessful() {
		onReconnected();
	}

	final void onReconnected() {
		runOnUiThread(new HideOfflineTipsRunnable(this));
	}

	@Override
	public final void onRetryLoading() {
	}

	@Override
	public void reconnectingIn(int seconds) {
		// do nothing
	}

	@Override
	protected final void hideConfirmDialog() {
		super.hideConfirmDialog();
	}

	/**
	 * Cancelling this confirm dialog logs the user out and returns to the login screen.
	 */
	@Override
	protected final void cancelConfirmDialog() {
		super.cancelConfirmDialog();
		logoutAndGoLogin();
	}

	/**
	 * Clears the old list and then swaps a freshly queried list into the adapter. Between the
	 * clear and setRosterItems, the adapter still holds the emptied list.
	 */
	public final void reloadRoster() {
		rosterItems.clear();
		RosterItemStore rosterDao = DaoFactory.getRosterDao();
		rosterItems = rosterDao.getAllRosterItems();
		deviceAdapter.setRosterItems(rosterItems);
		deviceAdapter.refreshAll();
	}

	/**
	 * The "me" button's menu: my devices, notifications, settings. A tap outside closes it.
	 */
	final void toggleFunMenu() {
		// The popup is built on first use and reused for every later tap.
		if (funMenu == null) {
			funMenu = new HomeMenuPopup(this, new HomeMenuItemListener(this));
		}
		funMenu.showAsDropDown(funButton);
	}

	/**
	 * The three background tasks start only when firstLaunch is true, and the flag is then reset,
	 * so later resumes skip them. Suppose the user is not logged in on the first resume: this
	 * method is not called, the flag stays true, and the tasks run on the first resume that finds
	 * a login.
	 */
	protected final void startInitialSync() {
		logger.e("onCreate=" + firstLaunch);
		if (firstLaunch) {
			new DeviceTypeSyncTask(this).start();
			new ApkUpdateTask(this).start();
			new UserInfoTask(this).start();
		}
		firstLaunch = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled. Request code 13 is the QR-scan screen, which must
		// return a non-null intent carrying "result".
		if (resultCode == RESULT_OK)

			switch (requestCode) {

			case 13:
				// "二维码扫描"界面切换回来时的处理
				String result = data.getStringExtra("result");
				logger.i("zXing scan result: " + result);
				handleQrCode(result);
				break;

			default:
				break;
			}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Both listeners registered here are removed in onDestroy so the manager does not keep
		// this activity alive.
		ManagerFactory.getConnectionManager().addConnectionListener(this);
		ManagerFactory.getConnectionManager().addLoginSuccessListener(loginSuccessListener);

		// A null bundle means a fresh start rather than a recreation, so the sync tasks are not
		// rerun when the activity is restored.
		if (savedInstanceState == null) { // first start
			firstLaunch = true;
		}

		super.initViews();

		setFunImage(R.drawable.btn_me_normal);
		funButton.setOnClickListener(clickListener);

		hideBackButton();
		setTitleText(R.string.app_name);

		LayoutInflater inflater = getLayoutInflater();
		View headerView = inflater.inflate(R.layout.device_list_header, null);
		footerView = inflater.inflate(R.layout.device_list_foot, null);
		addButton = footerView.findViewById(R.id.add_btn);
		addButton.setOnClickListener(clickListener);

		devicesList = (ListView) findViewById(R.id.devices_list);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		devicesList.addHeaderView(headerView);
		devicesList.addFooterView(footerView);

		offlineTips = findViewById(R.id.offline_tips);
		offlineTips.setOnClickListener(new HomeHelperClickListener(this));

		rosterItems.clear();
		RosterItemStore rosterDao = DaoFactory.getRosterDao();
		rosterItems = rosterDao.getAllRosterItems();
		deviceAdapter = new DeviceListAdapter(this, rosterItems);
		deviceAdapter.setListView(devicesList);
		devicesList.setAdapter(deviceAdapter);

		// This queries the roster a second time and refreshes again, right after the adapter was
		// built with the same data.
		reloadRoster();
		deviceAdapter.refreshAll();

		ManagerFactory.getDeviceManager().addCwmprpcIQListener(cwmprpcListener);

		unreadAlarmObserver = new HomeMeObserver(this, new Handler());
		// With notifyForDescendants true, changes to any child URI of the alarm table also trigger
		// the observer.
		getContentResolver().registerContentObserver(AlnetroUris.CONTENT_ALARM_INFO_ID, true, unreadAlarmObserver);

		setLoadingEnabled(false);

		rosterObserver = new HomeRosterObserver(this, new Handler());
		getContentResolver().registerContentObserver(AlnetroUris.CONTENT_ROSTER_ITEMS, true, rosterObserver);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ManagerFactory.getConnectionManager().removeConnectionListener(this);
		ManagerFactory.getConnectionManager().removeLoginSuccessListener(loginSuccessListener);
		ManagerFactory.getDeviceManager().removeCwmprpcIQListener(cwmprpcListener);

		// The alarm observer is null-checked, but the roster observer is unregistered
		// unconditionally. Both are set in onCreate.
		if (unreadAlarmObserver != null)
			getContentResolver().unregisterContentObserver(unreadAlarmObserver);
		getContentResolver().unregisterContentObserver(rosterObserver);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The login state is checked on every resume, so the banner matches the connection even if
		// callbacks were missed while the activity was paused.
		if (ManagerFactory.getConnectionManager().isLogin()) {
			startInitialSync();
			offlineTips.setVisibility(View.GONE);
		} else {
			offlineTips.setVisibility(View.VISIBLE);
		}

		// The "me" button is highlighted while any unread alarm exists. For example, a count of 2
		// shows btn_me_hilight and a count of 0 shows btn_me_normal.
		if (DaoFactory.getAlarmInfoDao().countUnread() > 0) {
			setFunImage(R.drawable.btn_me_hilight);
		} else {
			setFunImage(R.drawable.btn_me_normal);
		}

	}
}
