/*
 * Crop screen for a picked photo. It decodes the image at the intent's data URI into an
 * ImageViewTouch in cut mode with zoom limits of 0.1 to 8. The finish button is handled by
 * AvatarConfirmClickListener.
 */
package net.alnetro.qinyuan.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import net.alnetro.linkus.helper.BitmapDecoder;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.view.zoomimage.ImageViewTouch;

public class ImageZoomActivity extends BaseActivity {

	private static LinkusLogger logger = LinkusLogger.getLogger(ImageZoomActivity.class.getSimpleName());

	ImageViewTouch zoomView;

	@Override
	public final void onRetryLoading() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagezoom);
		initViews();

		setTitleText(R.string.crop_iamge);
		setFunText(R.string.finish);
		funButton.setOnClickListener(new AvatarConfirmClickListener(this));

		zoomView = (ImageViewTouch) findViewById(R.id.zoom_view);
		zoomView.setCutImageMode(true);

		// If decoding or display throws anything, the error is logged, a toast is shown and the
		// screen closes.
		try {
			Bitmap bitmap = BitmapDecoder.decodeBitmap(this, getIntent().getData());
			zoomView.setBitmap(bitmap, 0.1f, 8.0f);
		} catch (Exception e) {
			logger.e(e);
			showToastResource(R.string.photo_get_err);
			finishWithAnimation();
		}
	}
}
