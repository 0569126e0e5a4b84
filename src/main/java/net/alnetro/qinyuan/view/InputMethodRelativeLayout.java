package net.alnetro.qinyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the login screen.
 */
public class InputMethodRelativeLayout extends RelativeLayout {

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
