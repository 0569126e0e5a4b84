package net.alnetro.qinyuan.view.popup;

import android.view.animation.Animation;

/**
 * Attached only to ActionSheet's exit animation, so the animation's end dismisses the sheet's
 * popup window; start and repeat do nothing.
 */
final class SheetAnimationListener implements Animation.AnimationListener {
	final ActionSheet sheet;

	SheetAnimationListener(ActionSheet sheet) {
		this.sheet = sheet;
	}

	public final void onAnimationEnd(Animation animation) {
		if (sheet.popupWindow != null) {
			sheet.popupWindow.dismiss();
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
