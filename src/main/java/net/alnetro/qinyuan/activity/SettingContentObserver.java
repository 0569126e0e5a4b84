/*
 * Recounts the unread alarm rows on every change notification. It shows the settings message badge
 * when the count is above zero and hides it otherwise. Callbacks are delivered on the handler
 * passed in, which therefore decides the thread that changes the view.
 */
package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;

import net.alnetro.qinyuan.db.dao.DaoFactory;

/**
 * Shows the unread-message badge on the settings screen while any alarm row is unread.
 */
final class SettingContentObserver extends ContentObserver {
	final SettingActivity activity;

	SettingContentObserver(SettingActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		activity.messageIcon.setVisibility(DaoFactory.getAlarmInfoDao().countUnread() > 0 ? View.VISIBLE
				: View.GONE);
	}
}
