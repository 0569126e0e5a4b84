/*
 * Lays out one fixed-size image per snapshot URL in a horizontal row and has the shared image
 * loader fill each one. The owner hands it the page's ViewPager and vertical scroll view. While a
 * finger is down or moving on the row, both parents are asked not to intercept, so a horizontal
 * drag scrolls the snapshots rather than flipping pages or scrolling the page.
 */
package net.alnetro.qinyuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.alnetro.qinyuan.view.avatar.ImageOptions;

/**
 * Horizontal row of skin snapshots. While it is dragged, the page's ViewPager and vertical scroll
 * view leave the gesture to it.
 */
public class SkinMgrDetailShotHorSrcollView extends HorizontalScrollView {

	private final LinearLayout shotsLayout;

	private ViewPager viewPager;

	private SkinMgrDetailSrcollView detailScrollView;

	public SkinMgrDetailShotHorSrcollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// HorizontalScrollView holds a single child, so all shots go into this one inner row.
		shotsLayout = new LinearLayout(context);
		shotsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(shotsLayout);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setDetailSrcollView(SkinMgrDetailSrcollView scrollView) {
		this.detailScrollView = scrollView;
	}

	/** Shows one image per snapshot URL, 135 x 240 dp each; null shows none. */
	public void setSnapshots(String[] urls) {
		shotsLayout.removeAllViews();
		if (urls == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		for (String url : urls) {
			ImageView shot = new ImageView(getContext());
			shot.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Sizes are in dp: at density 3 each shot is 405 x 720 px with a 24 px gap to its
			// right.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (135 * density), (int) (240 * density));
			params.rightMargin = (int) (8 * density);
			shotsLayout.addView(shot, params);
			ImageLoader.getInstance().displayImage(url, shot, ImageOptions.deviceIconOptions());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// UP and CANCEL give false, which releases both parents once the gesture ends.
		boolean dragging = ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE;
		// Either parent may be unset, and the request is then skipped for that parent.
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(dragging);
		}
		if (detailScrollView != null) {
			detailScrollView.requestDisallowInterceptTouchEvent(dragging);
		}
		return super.onTouchEvent(ev);
	}
}
