package net.alnetro.qinyuan.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Brings the index bar back when the list is flung.
 */
final class IndexGestureListener extends GestureDetector.SimpleOnGestureListener {

	final IndexableListView listView;

	IndexGestureListener(IndexableListView listView) {
		this.listView = listView;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (listView.indexOverlay != null) {
			listView.indexOverlay.show();
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
