/*
 * Handles the skin chooser's confirm button: it stores the adapter's checked skin id for the
 * device's LID, reports RESULT_OK and closes with an animation.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.db.dao.RosterItemStore;

/**
 * Gives the device the checked skin and closes the chooser.
 */
final class SkinChooseConfirmListener implements View.OnClickListener {

	final SkinChooseActivity activity;

	SkinChooseConfirmListener(SkinChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The skin id is read from the adapter at click time, so it is whichever row was checked
		// last.
		RosterItemStore.setSkinId(activity.deviceLid, activity.skinAdapter.getSkinId());
		activity.setResult(SkinChooseActivity.RESULT_OK);
		activity.finishWithAnimation();
	}
}
