/*
 * Refreshes the home function button's image when watched data changes. If AlarmInfoDao counts any
 * unread alarm, the highlighted image is shown; otherwise the normal one is.
 */
package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.os.Handler;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;

/**
 * 
 * 类描述： 检测数据库changed事件
 * 
 */
public final class HomeMeObserver extends ContentObserver {
	final HomeActivity activity;

	public HomeMeObserver(HomeActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	public final void onChange(boolean selfChange) {
		if (AlarmInfoDao.countUnread() > 0)
			activity.setFunImage(R.drawable.btn_me_hilight);
		else activity.setFunImage(R.drawable.btn_me_normal);
	}
}
