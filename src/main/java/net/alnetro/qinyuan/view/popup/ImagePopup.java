package net.alnetro.qinyuan.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.alnetro.qinyuan.R;

/**
 * Shows a bitmap centered over a given view in a focusable popup that is built once and reused. A
 * tap on the image layout closes it, and so does a touch outside, thanks to the background
 * drawable and outside-touchable setting.
 */
public final class ImagePopup {

	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private Activity activity;
	private ImageView imageView;

	public ImagePopup(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPopup();
	}

	private void initPopup() {
		if (popupWindow == null) {
			RelativeLayout imagePopup = (RelativeLayout) inflater.inflate(R.layout.image_popup, null);
			imageView = (ImageView) imagePopup.findViewById(R.id.image_view);
			popupWindow = new PopupWindow(imagePopup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			imagePopup.setOnClickListener(new ImagePopupClickListener(this));
		}
	}

	public final void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public final void show(View view, Bitmap bitmap) {
		if (popupWindow == null) {
			initPopup();
		}
		// A null bitmap leaves the image view as it was, so a reused popup shows the bitmap from
		// the previous call.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		// CENTER gravity with zero offsets centers the popup in the window that holds the given
		// view.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
