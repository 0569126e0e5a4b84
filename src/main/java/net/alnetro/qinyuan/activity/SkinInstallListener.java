/*
 * Relays skin install progress to SkinMgrListActivity: each callback logs its stage and, when the
 * payload is a SkinInfo, refreshes that skin's row. Payloads of other types are only logged.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.download.InstallListener;
import net.alnetro.qinyuan.bean.SkinInfo;

final class SkinInstallListener implements InstallListener {
	final SkinMgrListActivity activity;

	SkinInstallListener(SkinMgrListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart(Object obj) {
		SkinMgrListActivity.logger.i("install onStart");
		if (obj instanceof SkinInfo) {
			this.activity.refreshSkinRow((SkinInfo) obj);
		}
	}

	@Override
	public final void onComplete(Object obj) {
		SkinMgrListActivity.logger.i("install onComplete");
		if (obj instanceof SkinInfo) {
			this.activity.refreshSkinRow((SkinInfo) obj);
		}
	}

	@Override
	public final void onError(Object obj) {
		SkinMgrListActivity.logger.i("install onError");
		if (obj instanceof SkinInfo) {
			SkinInfo skinInfo = (SkinInfo) obj;
			// The error notice is posted to the UI thread through SkinInstallErrorRunnable, while
			// the row refresh is called directly on the current thread.
			this.activity.runOnUiThread(new SkinInstallErrorRunnable(this, skinInfo));
			this.activity.refreshSkinRow(skinInfo);
		}
	}
}
