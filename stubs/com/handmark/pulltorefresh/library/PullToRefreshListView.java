package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.helper.LayoutRes;
import net.alnetro.linkus.helper.StringResources;

/**
 * Stand-in for PullToRefresh's PullToRefreshListView: a ListView that is its own refreshable view.
 * Dragging on past either end of the list by a third of its height calls the refresh listener
 * once; onRefreshComplete() ends the refresh. A footer row shows the refresh state.
 */
public class PullToRefreshListView extends ListView {
	private OnRefreshListener<ListView> onRefreshListener;
	private final View footer;
	private final TextView footerText;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(LayoutRes.pull_to_refresh_header_vertical, this, false);
		footerText = (TextView) footer.findViewById(IdRes.pull_to_refresh_text);
		addFooterView(footer, null, false);
		showState(StringResources.pull_to_refresh_from_bottom_pull_label, false);
	}

	/**
	 * Returns this list itself; in the library, PullToRefreshListView is a LinearLayout-based
	 * PullToRefreshBase, and getRefreshableView returns a separate inner ListView.
	 */
	public final ListView getRefreshableView() {
		return this;
	}

	public final void setOnRefreshListener(OnRefreshListener<ListView> listener) {
		onRefreshListener = listener;
	}

	/** Ends the refresh. */
	public final void onRefreshComplete() {
		refreshing = false;
		showState(StringResources.pull_to_refresh_from_bottom_pull_label, false);
	}

	private void showState(int textId, boolean busy) {
		if (footerText != null) {
			footerText.setText(textId);
		}
		View progress = footer.findViewById(IdRes.pull_to_refresh_progress);
		if (progress != null) {
			progress.setVisibility(busy ? View.VISIBLE : View.GONE);
		}
	}

	private boolean atStart() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atEnd() {
		return getLastVisiblePosition() == getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (downY < 0) {
				break;
			} else if (!(dy > 0 ? atStart() : atEnd())) {
				// measured from where the list reached its end
				downY = event.getY();
			} else if (!refreshing && onRefreshListener != null && Math.abs(dy) > getHeight() / 3f) {
				refreshing = true;
				downY = -1;
				showState(StringResources.pull_to_refresh_from_bottom_refreshing_label, true);
				onRefreshListener.onRefresh();
			}
			break;
		default:
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
