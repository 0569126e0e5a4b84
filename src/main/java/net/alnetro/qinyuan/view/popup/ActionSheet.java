/*
 * A bottom sheet held in a full-screen, focusable PopupWindow over the activity's decor view;
 * subclasses add their rows to contentView. show() opens the window and slides the content in.
 * hide() only starts the slide-out animation, and the window is dismissed when that animation
 * ends. Outside taps and the back key also go through hide(), so these paths close only after the
 * exit animation.
 */
package net.alnetro.qinyuan.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.alnetro.qinyuan.R;

public class ActionSheet {
	public Activity activity;
	public Resources resources;
	public LayoutInflater inflater;
	public PopupWindow popupWindow;
	/**
	 * The container that subclasses fill, and the view that the enter and exit animations run on.
	 */
	public LinearLayout contentView;
	public RelativeLayout rootLayout;
	private Animation exitAnimation;
	private Animation enterAnimation;

	public ActionSheet(Activity activity) {
		this.activity = activity;
		resources = activity.getResources();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPopup();

		exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
		// The end of this animation is what dismisses the window; without the listener, hide()
		// would leave the popup on screen.
		exitAnimation.setAnimationListener(new SheetAnimationListener(this));
		enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
	}

	private void initPopup() {
		if (popupWindow == null) {
			rootLayout = (RelativeLayout) inflater.inflate(R.layout.action_sheet_base, null);
			contentView = (LinearLayout) rootLayout.findViewById(R.id.action_sheet_contentView);
			rootLayout.setOnClickListener(new SheetOutsideClickListener(this));
			// Lets the root take focus in touch mode so its key listener receives the back key.
			rootLayout.setFocusableInTouchMode(true);
			rootLayout.setOnKeyListener(new SheetBackKeyListener(this));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// Matches the parent in both directions and is focusable, so the root covers the
			// screen and catches outside taps and key events.
			popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
		}
	}

	public final void hide() {
		if (contentView != null){
			// The popup stays visible until the animation's end listener dismisses it.
			contentView.startAnimation(exitAnimation);
		}
	}

	public final void show() {
		if (popupWindow == null) {
			initPopup();
		}
		// Shown at offset 0,0 over the decor view; with match-parent size it fills the window.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		if (contentView != null){
			contentView.startAnimation(enterAnimation);
		}
	}

}
