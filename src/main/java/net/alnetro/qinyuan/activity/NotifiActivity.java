/*
 * Lists alarm notifications. Stored alarms and the roster are loaded from DAOs into an
 * AlarmInfoAdapter inside a pull-to-refresh list. Observers on the alarm and roster URIs react to
 * later changes. The clear button's dialog, when cancelled, deletes every alarm, cancels system
 * notifications and shows the empty view.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.adapter.AlarmInfoAdapter;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.settings.NotificationHelper;

public class NotifiActivity extends BaseActivity {

	private static LinkusLogger logger = LinkusLogger.getLogger(NotifiActivity.class.getName());

	ArrayList<RosterItemDB> rosterItems;

	TextView emptyView;

	PullToRefreshListView refreshListView;
	AlarmInfoAdapter notifiAdapter;
	ArrayList<AlarmInfo> alarms;
	int alarmCount;

	private ListView listView;

	private AlarmInfoObserver alarmObserver;
	private NotifiListObserver rosterObserver;

	@Override
	public final void onRetryLoading() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifi);
		super.initViews();

		setTitleText(R.string.my_notification);
		setFunText(R.string.clear);
		funButton.setOnClickListener(new ClearNotificationClickListener(this));

		emptyView = (TextView) findViewById(R.id.no_notifi);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		refreshListView.setOnRefreshListener(new NotifiRefreshListener(this));
		RosterItemStore rosterDao = DaoFactory.getRosterDao();
		rosterItems = rosterDao.getAllRosterItems();

		AlarmInfoDao alarmInfoDao = DaoFactory.getAlarmInfoDao();

		// 获取以往历史告警信息
		alarms = alarmInfoDao.queryAlarms(alarmCount);
		alarmCount = alarms.size();
		// The empty view is only made visible here, never hidden.
		if (alarms.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}
		notifiAdapter = new AlarmInfoAdapter(this, rosterItems, alarms);
		listView = refreshListView.getRefreshableView();
		listView.setAdapter(notifiAdapter);

		alarmObserver = new AlarmInfoObserver(this, new Handler());
		getContentResolver().registerContentObserver(AlnetroUris.CONTENT_ALARM_INFO_ID, true, alarmObserver);

		rosterObserver = new NotifiListObserver(this, new Handler());
		// This watches CONTENT_ROSTER_ITEMS_ID, whereas the home screen watches
		// CONTENT_ROSTER_ITEMS.
		getContentResolver().registerContentObserver(AlnetroUris.CONTENT_ROSTER_ITEMS_ID, true, rosterObserver);

	}

	@Override
	protected void onDestroy() {
		// Both observers are unregistered before super.onDestroy.
		if (alarmObserver != null)
			getContentResolver().unregisterContentObserver(alarmObserver);
		if (rosterObserver != null)
			getContentResolver().unregisterContentObserver(rosterObserver);
		super.onDestroy();
	}

	@Override
	protected final void cancelConfirmDialog() {
		super.cancelConfirmDialog();
		AlarmInfoDao notificationDao = DaoFactory.getAlarmInfoDao();
		// With a null selection and null arguments, the provider is asked to delete every row
		// under the alarm URI.
		LinkusApplication.getInstance().getContentResolver().delete(AlnetroUris.CONTENT_ALARM_INFO, null, null);

		NotificationHelper notificationHelper = NotificationHelper.getInstance();
		notificationHelper.cancelAllNotifications();
		// The list handed to the adapter is cleared and the adapter notified, then the empty view
		// is shown, since no alarms remain.
		alarms.clear();
		notifiAdapter.notifyDataSetChanged();
		emptyView.setVisibility(View.VISIBLE);
	}

}
