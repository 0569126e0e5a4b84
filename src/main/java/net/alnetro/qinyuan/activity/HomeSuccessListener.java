/*
 * On success, ignores the result and hands the home refresh to the UI thread through a new
 * HomeRefreshRunnable.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.listener.SuccessListener;

/**
 * 成功后，在UI线程刷新页面
 */
final class HomeSuccessListener implements SuccessListener {
	final HomeActivity activity;

	HomeSuccessListener(HomeActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess(Object result) {
		activity.runOnUiThread(new HomeRefreshRunnable(this));
	}
}
