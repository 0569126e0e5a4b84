/*
 * Loads another page of alarms. The query is given the current alarmCount, and the results are
 * appended to the end of the list and added to the count. An empty page shows a no-more-data toast
 * instead.
 */
package net.alnetro.qinyuan.activity;

import java.util.ArrayList;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;

/**
 * 加载更多消息
 * 
 */
final class NotifiLoadMoreTask extends DataLoader {
	final NotifiActivity activity;

	public NotifiLoadMoreTask(NotifiActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected final void onResult(Object obj) {
		ArrayList<AlarmInfo> alarms = (ArrayList<AlarmInfo>) obj;
		super.onResult(alarms);
		// The pull-to-refresh spinner is stopped whether or not anything was loaded.
		activity.refreshListView.onRefreshComplete();
		if (alarms.isEmpty()) activity.showToastResource(R.string.no_more_data);
		else {
			activity.alarmCount += alarms.size();
			activity.alarms.addAll(alarms);
			if (activity.notifiAdapter != null) activity.notifiAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final Object loadData() {
		return AlarmInfoDao.queryAlarms(activity.alarmCount);
	}
}
