/*
 * Confirms the chosen avatar. It takes the zoom view's bitmap, puts a thumbnail of it in the
 * result intent under "head_protrait" and finishes with RESULT_OK.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import net.alnetro.linkus.helper.BitmapDecoder;

/**
 * 
 * 类描述：选择头像，确定点击事件
 * 
 */
final class AvatarConfirmClickListener implements View.OnClickListener {
	final ImageZoomActivity activity;

	AvatarConfirmClickListener(ImageZoomActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Bitmap bitmap = null;
		if (activity.zoomView != null) bitmap = activity.zoomView.getBitmap();
		// With no zoom view or no bitmap, the tap does nothing and the screen stays open.
		if (bitmap != null) {
			Intent intent = new Intent();
			intent.putExtra("head_protrait", BitmapDecoder.createThumbnail(bitmap));
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finishWithAnimation();
		}
	}
}
