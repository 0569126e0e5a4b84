/*
 * Each pull on the notification list starts a new NotifiLoadMoreTask, so a pull appends another
 * page rather than reloading the list.
 */
package net.alnetro.qinyuan.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.OnRefreshListener;

/**
 * 
 * 类描述：消息加载listener，刷新时加载更多
 * 
 */
final class NotifiRefreshListener implements OnRefreshListener<ListView> {
	final NotifiActivity activity;

	NotifiRefreshListener(NotifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		new NotifiLoadMoreTask(activity).start();
	}
}
