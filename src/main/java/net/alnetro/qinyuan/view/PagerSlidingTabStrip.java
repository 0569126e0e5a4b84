/*
 * Builds a horizontal row of equal-width text tabs from a ViewPager's adapter and keeps the row
 * and the pager in step both ways. setViewPager must be called after the pager has its adapter. It
 * creates one tab per page, and each tab's click moves the pager, while the pager's page-selected
 * callback calls selectTab. selectTab records the current index, recolours the tabs and
 * invalidates, and onDraw then paints the underline beneath the child at that index.
 */
package net.alnetro.qinyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * shows its page; the current tab is underlined and highlighted.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	/**
	 * Colour of both the underline and the selected tab's text; selectTab reads the colour back
	 * from this paint.
	 */
	private final Paint indicatorPaint = new Paint();

	private ViewPager pager;

	private int currentPosition = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default, so without this the underline would never be
		// painted.
		setWillNotDraw(false);
		indicatorPaint.setColor(0xFF2196F3);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Clears the tabs of an earlier call, so calling again with another pager does not append
		// a second set.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new TabClickListener(i));
			// Width 0 with weight 1 splits the strip equally: four pages give each tab a quarter
			// of the width.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// ViewPager keeps only one such listener, so this replaces any listener set on the pager
		// before.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Highlights the pager's current page at once, since no selection callback fires for it.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		currentPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? indicatorPaint.getColor() : Color.DKGRAY);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt returns null for an index with no child, e.g. before any tabs exist, and
		// nothing is drawn then.
		View tab = getChildAt(currentPosition);
		if (tab != null) {
			// 3 dp in pixels: at density 2 the line is 6 px high, drawn along the bottom edge from
			// the tab's left to its right.
			float lineHeight = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}

	private final class TabClickListener implements View.OnClickListener {
		private final int position;

		TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(position);
		}
	}
}
