package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * Stand-in for PullToRefresh's refresh listener (PullToRefreshBase.OnRefreshListener): onRefresh()
 * is called when the user pulls the list far enough to refresh.
 */
public interface OnRefreshListener<V extends View> {
	/**
	 * The library's onRefresh takes the pulled PullToRefreshBase; this one takes nothing.
	 */
	void onRefresh();
}
