package net.alnetro.qinyuan.view.popup;

import android.view.View;

/**
 * Dismisses the ImagePopup when its root layout is tapped.
 */
final class ImagePopupClickListener implements View.OnClickListener {
	final ImagePopup popup;

	ImagePopupClickListener(ImagePopup popup) {
		this.popup = popup;
	}

	public final void onClick(View view) {
		popup.dismiss();
	}
}
