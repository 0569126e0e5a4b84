package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.listener.SkinSelectListener;

final class SkinUpdateListener implements SkinSelectListener {

	final DeviceDataActivity listener;

	SkinUpdateListener(DeviceDataActivity activity) {
		this.listener = activity;
	}

	@Override
	public final void onSkinSelected(SkinInfo skinInfo) {
		// Only events for the roster item's current skin cause a reload, posted to the UI thread.
		// The field named listener holds the activity.
		if (skinInfo.skin_id == listener.rosterItem.skinId) {
			listener.runOnUiThread(new SkinInstalledRefreshRunnable(this));
		}
	}

	@Override
	public final void onSkinDownload(SkinInfo skinInfo) {
		if (skinInfo.skin_id == listener.rosterItem.skinId) {
			listener.runOnUiThread(new SkinUninstalledRefreshRunnable(this));
		}
	}

}
