package net.alnetro.qinyuan.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.h;

/**
 * 
 * 类描述：消息加载listener，刷新时加载更多
 * 
 */
final class NotifiRefreshListener implements h<ListView> {
	final NotifiActivity activity;

	NotifiRefreshListener(NotifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		new NotifiLoadMoreTask(activity).start();
	}
}
