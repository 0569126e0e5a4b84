/*
 * Highlights the tapped delay option; selectedDelay holds the id of the chosen view, so tapping
 * the current one does nothing.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class AutolockClickListener implements View.OnClickListener {
	final AutolockSettingActivity activity;

	AutolockClickListener(AutolockSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() != activity.selectedDelay) {
			activity.highlightDelay(v.getId());
		}
	}
}
