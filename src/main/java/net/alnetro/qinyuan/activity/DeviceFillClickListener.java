/*
 * Routes clicks on the device-fill screen by view id to photo picking, group selection or saving.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.view.View;

import net.alnetro.qinyuan.R;

final class DeviceFillClickListener implements View.OnClickListener {
	final DeviceFillActivity activity;

	DeviceFillClickListener(DeviceFillActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo:
			activity.showPhotoPicker();
			return;
		case R.id.group_name:
			Intent intent = new Intent(activity, SelectGroupActivity.class);
			// The roster item travels as the "item" extra; request code 26 identifies the group
			// choice when the result returns.
			intent.putExtra("item", activity.rosterItem);
			activity.startAnimatedActivityForResult(intent, 26);
			return;
		case R.id.btn_save:
			// Each click creates and starts a new SaveDeviceTask.
			new SaveDeviceTask(activity).start();
			return;
		}
	}
}
