/*
 * The click only calls openSkinMgrList; nothing is cancelled or closed here, and the clicked view
 * is ignored.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * "Get more skins": opens the skin list of the device type.
 */
final class SkinChooseCancelListener implements View.OnClickListener {

	final SkinChooseActivity activity;

	SkinChooseCancelListener(SkinChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openSkinMgrList();
	}
}
