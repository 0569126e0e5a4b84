package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * Stand-in for PullToRefresh's refresh listener (obfuscated name h): a() is called when the user
 * pulls the list far enough to refresh.
 */
public interface h<V extends View> {
	void a();
}
