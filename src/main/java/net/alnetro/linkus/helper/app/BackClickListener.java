/*
 * Click handler for the navigation back button. It calls the activity's onBackClicked, the same
 * path the hardware back key takes.
 */
package net.alnetro.linkus.helper.app;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final AbstractActivity activity;

	BackClickListener(AbstractActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.onBackClicked();
	}
}
