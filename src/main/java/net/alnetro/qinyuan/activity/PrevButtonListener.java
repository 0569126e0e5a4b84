/*
 * On click it only shows a short toast with a fixed label; what the video view plays is not
 * changed here.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.Toast;

final class PrevButtonListener implements View.OnClickListener {
	final VideoViewActivity activity;

	PrevButtonListener(VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Toast.makeText(activity, "上一个", Toast.LENGTH_SHORT).show();
	}
}
