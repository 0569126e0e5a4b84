package net.alnetro.qinyuan.db.dao;

import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.listener.SkinSelectListener;

/**
 * Runnable handed to TaskEngine after a skin is deleted; it reports that skin through
 * onSkinDownload.
 */
final class SkinDeleteNotifier implements Runnable {
	private final SkinInfo info;
	final SkinManager manager;

	SkinDeleteNotifier(SkinManager skinManager, SkinInfo info) {
		this.manager = skinManager;
		this.info = info;
	}

	@Override
	public final void run() {
		for (SkinSelectListener l : manager.listeners) {
			l.onSkinDownload(info);
		}
	}
}
