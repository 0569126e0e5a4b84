/*
 * Adds a clear button to a text field. The constructor picks the icon, then registers the view as
 * its own focus listener and text watcher, so each focus or text change recomputes whether the
 * icon is shown. A tap released over the icon empties the text, which hides the icon through
 * onTextChanged, and then calls the OnClearListener.
 */
package net.alnetro.linkus.helper.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import net.alnetro.linkus.helper.DrawableRes;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text. Tapping the
 * icon empties the field and tells the OnClearListener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable clearIcon;
	private OnClearListener onClearListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right compound drawable; one set in the layout is used as the icon,
		// otherwise the default resource.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(DrawableRes.common_input_clear);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here once to
		// its intrinsic size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	public void setOnClearListener(OnClearListener listener) {
		this.onClearListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon's area lies between the total right padding and the plain right padding: width
		// 400, paddingRight 10 and totalPaddingRight 60 accept x from 340 to 390. A null right
		// drawable means the icon is hidden, so taps there are ignored.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
			if (onClearListener != null) {
				onClearListener.onClear();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
