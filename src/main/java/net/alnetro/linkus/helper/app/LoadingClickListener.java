/*
 * Handles taps on the loading overlay. While the spinner is visible a load is running and taps are
 * ignored; otherwise it shows loading again and calls onRetryLoading.
 */
package net.alnetro.linkus.helper.app;

import android.view.View;

final class LoadingClickListener implements View.OnClickListener {
	final AbstractActivity activity;

	LoadingClickListener(AbstractActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.loadingProgress != null) {
			if (activity.loadingProgress.getVisibility() == View.VISIBLE) {
				return;
			}
			activity.showLoading();
			activity.onRetryLoading();
		}
	}
}
