/*
 * On a tap, opens the network help through NetworkHelper, passing the application context rather
 * than the activity.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.linkus.helper.NetworkHelper;

/**
 * 
 * 类描述：网络帮助点击事件
 * 
 */
final class HomeHelperClickListener implements View.OnClickListener {
	final HomeActivity activity;

	HomeHelperClickListener(HomeActivity parent) {
		activity = parent;
	}

	public final void onClick(View view) {
		NetworkHelper.showNetworkHelp(activity.getApplicationContext());
	}
}
