/*
 * Closes the group editing screen with RESULT_OK and no result intent, using the activity's
 * animated finish.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.view.View;

final class EditGroupFinishClickListener implements View.OnClickListener {

	final EditGroupActivity activity;

	EditGroupFinishClickListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finishWithAnimation();
	}

}
