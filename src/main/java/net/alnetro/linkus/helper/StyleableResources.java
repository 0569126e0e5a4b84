/*
 * Pairs int arrays with int index constants: a constant named Array_attr is a position inside the
 * array with that prefix, so Array[Array_attr] yields one value. For example,
 * LockPatternView[LockPatternView_circleRed] is LockPatternView[6], which is 2130772004. The index
 * constants are compile-time constants inlined into callers, while the arrays are not. The final
 * modifier on an array fixes only the reference, so its elements can still be reassigned by any
 * code.
 */
package net.alnetro.linkus.helper;

public final class StyleableResources {

	/**
	 * Nine entries, matching the indexes 0 to 8 declared below in the same order.
	 */
	public final static int[] LockPatternView = new int[] { 2130771998, 2130771999, 2130772000, 2130772001,
			2130772002, 2130772003, 2130772004, 2130772005, 2130772006 };

	public final static int LockPatternView_aspect = 0;

	public final static int LockPatternView_line = 1;

	public final static int LockPatternView_btnNormal = 2;

	public final static int LockPatternView_btnTouched = 3;

	public final static int LockPatternView_circleNormal = 4;

	public final static int LockPatternView_circleGreen = 5;

	public final static int LockPatternView_circleRed = 6;

	public final static int LockPatternView_arrowGreenUp = 7;

	public final static int LockPatternView_arrowRedUp = 8;

	/**
	 * Nineteen entries in ascending value, addressed by the index constants 0 to 18 in declaration
	 * order; for example, PullToRefresh_ptrMode is 4 and selects 2130771972.
	 */
	public final static int[] PullToRefresh = new int[] { 2130771968, 2130771969, 2130771970, 2130771971,
			2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
			2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986 };

	public final static int PullToRefresh_ptrRefreshableViewBackground = 0;

	public final static int PullToRefresh_ptrHeaderBackground = 1;

	public final static int PullToRefresh_ptrHeaderTextColor = 2;

	public final static int PullToRefresh_ptrHeaderSubTextColor = 3;

	public final static int PullToRefresh_ptrMode = 4;

	public final static int PullToRefresh_ptrShowIndicator = 5;

	public final static int PullToRefresh_ptrDrawable = 6;

	public final static int PullToRefresh_ptrDrawableStart = 7;

	public final static int PullToRefresh_ptrDrawableEnd = 8;

	public final static int PullToRefresh_ptrOverScroll = 9;

	public final static int PullToRefresh_ptrHeaderTextAppearance = 10;

	public final static int PullToRefresh_ptrSubHeaderTextAppearance = 11;

	public final static int PullToRefresh_ptrAnimationStyle = 12;

	public final static int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

	public final static int PullToRefresh_ptrListViewExtrasEnabled = 14;

	public final static int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

	public final static int PullToRefresh_ptrAdapterViewBackground = 16;

	public final static int PullToRefresh_ptrDrawableTop = 17;

	public final static int PullToRefresh_ptrDrawableBottom = 18;

	/**
	 * Six entries, the first far smaller than the rest; the index constants below are not declared
	 * in index order, and RoundedImageView_border_color is 3, which selects 2130771994.
	 */
	public final static int[] RoundedImageView = new int[] { 16843037, 2130771992, 2130771993, 2130771994,
			2130771995, 2130771996 };

	public final static int RoundedImageView_android_scaleType = 0;

	public final static int RoundedImageView_border_color = 3;

	public final static int RoundedImageView_border_width = 2;

	public final static int RoundedImageView_corner_radius = 1;

	public final static int RoundedImageView_mutate_background = 4;

	public final static int RoundedImageView_oval = 5;

	/**
	 * Five entries for the indexes 0 to 4; for example, SwipeBackLayout_shadow_bottom selects
	 * 2130771991.
	 */
	public final static int[] SwipeBackLayout = new int[] { 2130771987, 2130771988, 2130771989, 2130771990,
			2130771991 };

	public final static int SwipeBackLayout_edge_size = 0;

	public final static int SwipeBackLayout_edge_flag = 1;

	public final static int SwipeBackLayout_shadow_left = 2;

	public final static int SwipeBackLayout_shadow_right = 3;

	public final static int SwipeBackLayout_shadow_bottom = 4;

}
