/*
 * On click it only shows a short toast with a fixed label; what the video view plays is not
 * changed here.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.Toast;

final class NextButtonListener implements View.OnClickListener {
	final VideoViewActivity activity;

	NextButtonListener(VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Toast.makeText(activity, "下一个", Toast.LENGTH_SHORT).show();
	}
}
