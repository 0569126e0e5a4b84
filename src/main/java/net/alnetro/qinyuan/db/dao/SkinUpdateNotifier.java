/*
 * A Runnable that, when run, passes the updated skin to onSkinSelected of each listener registered
 * on the given SkinInfoDao at that moment.
 */
package net.alnetro.qinyuan.db.dao;

import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.listener.SkinSelectListener;

final class SkinUpdateNotifier implements Runnable {
	private final SkinInfo info;
	final SkinInfoDao dao;

	SkinUpdateNotifier(SkinInfoDao skinInfoDao, SkinInfo info) {
		this.dao = skinInfoDao;
		this.info = info;
	}

	@Override
	public final void run() {
		for (SkinSelectListener l : dao.listeners) {
			l.onSkinSelected(info);
		}
	}
}
