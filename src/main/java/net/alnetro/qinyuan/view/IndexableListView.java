/*
 * A ListView that, when fast scroll is turned on, creates a ListIndexOverlay and keeps it in step
 * by forwarding drawing, size changes, the adapter and touches to it. The overlay draws on top of
 * the list and gets the first chance at each touch. Touches it does not take go to an index
 * gesture detector and then to normal list handling.
 */
package net.alnetro.qinyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

	private boolean fastScrollEnabled = false;

	ListIndexOverlay indexOverlay = null;

	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (indexOverlay != null) {
			indexOverlay.draw(canvas);
		}
	}

	@Override
	public boolean isFastScrollEnabled() {
		// Reports this class's own flag; because setFastScrollEnabled never calls the ListView
		// version, the built-in fast scroller stays off.
		return fastScrollEnabled;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (indexOverlay != null) {
			indexOverlay.onSizeChanged(w, h);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Only an overlay that already exists receives the adapter.
		if (indexOverlay != null) {
			indexOverlay.setAdapter(adapter);
		}
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollEnabled = enabled;
		if (fastScrollEnabled) {
			if (indexOverlay == null) {
				indexOverlay = new ListIndexOverlay(getContext(), this);
			}
		} else if (indexOverlay != null) {
			indexOverlay.hide();
			indexOverlay = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
		// Intercepting every touch means child views never receive touch events, and all of them
		// reach onTouchEvent below.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (indexOverlay != null && indexOverlay.onTouchEvent(me)) {
			return true;
		}

		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(), new IndexGestureListener(this));
		}
		gestureDetector.onTouchEvent(me);
		return super.onTouchEvent(me);
	}
}
