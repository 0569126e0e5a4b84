/*
 * A tap does not delete anything itself; it only shows the confirm-clear-notification tip on the
 * notification screen.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

/** 清空通知点击事件 */
final class ClearNotificationClickListener implements View.OnClickListener {
	final NotifiActivity activity;

	ClearNotificationClickListener(NotifiActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.showTipById(R.string.confirm_clear_notification);
	}
}
