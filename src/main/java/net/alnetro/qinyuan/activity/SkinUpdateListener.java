package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.listener.SkinSelectListener;

final class SkinUpdateListener implements SkinSelectListener {

	final DeviceDataActivity activity;

	SkinUpdateListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSkinSelected(SkinInfo skinInfo) {
		// Only events for the roster item's current skin cause a reload, posted to the UI thread.
		if (skinInfo.skin_id == activity.rosterItem.skinId) {
			activity.runOnUiThread(new SkinSelectedRefreshRunnable(this));
		}
	}

	@Override
	public final void onSkinDownload(SkinInfo skinInfo) {
		if (skinInfo.skin_id == activity.rosterItem.skinId) {
			activity.runOnUiThread(new SkinDownloadedRefreshRunnable(this));
		}
	}

}
