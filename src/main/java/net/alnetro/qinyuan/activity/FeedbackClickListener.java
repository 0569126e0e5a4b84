/*
 * Click handler for the feedback screen. The submit button starts a SubmitFeedbackTask once
 * checkInput passes. The snapshot button hides the keyboard and opens the photo chooser.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

final class FeedbackClickListener implements View.OnClickListener {

	final FeedbackActivity activity;

	FeedbackClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit_feedback:
			// Nothing is sent unless checkInput accepts the input.
			if (FeedbackActivity.checkInput(activity)) {
				new SubmitFeedbackTask(activity).start();
			}
			break;
		case R.id.snapshot:
			activity.hideKeyboard(view.getWindowToken());
			activity.showPhotoChooser();
			break;
		}
	}

}
