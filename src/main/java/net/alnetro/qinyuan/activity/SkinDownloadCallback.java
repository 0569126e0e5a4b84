/*
 * Install listener for the skin detail screen. Start, completion and error all call the same
 * updateSkin method. So the screen can tell them apart only by the object it receives, not by
 * which callback fired.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.download.InstallListener;

/**
 * Passes each install event (its payload is the SkinInfo) to the detail screen.
 */
final class SkinDownloadCallback implements InstallListener {

	final SkinMgrDetailActivity activity;

	SkinDownloadCallback(SkinMgrDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart(Object obj) {
		activity.updateSkin(obj);
	}

	@Override
	public final void onComplete(Object obj) {
		activity.updateSkin(obj);
	}

	@Override
	public final void onError(Object obj) {
		activity.updateSkin(obj);
	}
}
