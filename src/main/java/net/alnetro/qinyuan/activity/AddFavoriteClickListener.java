/*
 * Starts a new AddFavoriteTask for the activity on every press; no state is kept between clicks.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Confirm button: saves the favourite marks.
 */
final class AddFavoriteClickListener implements View.OnClickListener {

	final AddFavoriteActivity activity;

	AddFavoriteClickListener(AddFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new AddFavoriteTask(activity).start();
	}
}
