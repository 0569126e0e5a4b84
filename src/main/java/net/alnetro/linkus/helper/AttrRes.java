/*
 * Holds integer ids of attribute resources as compile-time constants, each followed by the
 * resource it names. The 39 values fill 2130771968 through 2130772006 with no gaps or repeats,
 * while entries are ordered by name ignoring case, so declaration order says nothing about value
 * order. Literal constants are inlined into calling classes at compile time, so changing one
 * requires recompiling its users.
 */
package net.alnetro.linkus.helper;

/**
 * 属性资源项索引
 */
public final class AttrRes {

	/**
	 * arrowGreenUp and arrowRedUp hold the two highest values, 2130772005 and 2130772006, after
	 * btnNormal, btnTouched and the three circle entries at 2130772000 through 2130772004.
	 */
	public static final int arrowGreenUp = 2130772005; /* @attr/arrowGreenUp */

	public static final int arrowRedUp = 2130772006; /* @attr/arrowRedUp */

	public static final int aspect = 2130771998; /* @attr/aspect */

	public static final int border_color = 2130771994; /* @attr/border_color */

	public static final int border_width = 2130771993; /* @attr/border_width */

	public static final int btnNormal = 2130772000; /* @attr/btnNormal */

	public static final int btnTouched = 2130772001; /* @attr/btnTouched */

	public static final int circleGreen = 2130772003; /* @attr/circleGreen */

	public static final int circleNormal = 2130772002; /* @attr/circleNormal */

	public static final int circleRed = 2130772004; /* @attr/circleRed */

	public static final int corner_radius = 2130771992; /* @attr/corner_radius */

	/**
	 * edge_size and edge_flag take 2130771987 and 2130771988, just above the ptr block, followed
	 * by shadow_left, shadow_right and shadow_bottom at 2130771989 to 2130771991.
	 */
	public static final int edge_flag = 2130771988; /* @attr/edge_flag */

	public static final int edge_size = 2130771987; /* @attr/edge_size */

	public static final int line = 2130771999; /* @attr/line */

	public static final int mutate_background = 2130771995; /* @attr/mutate_background */

	public static final int oval = 2130771996; /* @attr/oval */

	/**
	 * The 19 ptr-prefixed entries take the lowest block, 2130771968 through 2130771986;
	 * ptrRefreshableViewBackground holds the first value and ptrDrawableBottom the last.
	 */
	public static final int ptrAdapterViewBackground = 2130771984; /* @attr/ptrAdapterViewBackground */

	public static final int ptrAnimationStyle = 2130771980; /* @attr/ptrAnimationStyle */

	public static final int ptrDrawable = 2130771974; /* @attr/ptrDrawable */

	public static final int ptrDrawableBottom = 2130771986; /* @attr/ptrDrawableBottom */

	public static final int ptrDrawableEnd = 2130771976; /* @attr/ptrDrawableEnd */

	public static final int ptrDrawableStart = 2130771975; /* @attr/ptrDrawableStart */

	public static final int ptrDrawableTop = 2130771985; /* @attr/ptrDrawableTop */

	public static final int ptrHeaderBackground = 2130771969; /* @attr/ptrHeaderBackground */

	public static final int ptrHeaderSubTextColor = 2130771971; /* @attr/ptrHeaderSubTextColor */

	public static final int ptrHeaderTextAppearance = 2130771978; /* @attr/ptrHeaderTextAppearance */

	public static final int ptrHeaderTextColor = 2130771970; /* @attr/ptrHeaderTextColor */

	public static final int ptrListViewExtrasEnabled = 2130771982; /* @attr/ptrListViewExtrasEnabled */

	public static final int ptrMode = 2130771972; /* @attr/ptrMode */

	public static final int ptrOverScroll = 2130771977; /* @attr/ptrOverScroll */

	public static final int ptrRefreshableViewBackground = 2130771968; /* @attr/ptrRefreshableViewBackground */

	public static final int ptrRotateDrawableWhilePulling = 2130771983; /* @attr/ptrRotateDrawableWhilePulling */

	public static final int ptrScrollingWhileRefreshingEnabled = 2130771981; /* @attr/ptrScrollingWhileRefreshingEnabled */

	public static final int ptrShowIndicator = 2130771973; /* @attr/ptrShowIndicator */

	public static final int ptrSubHeaderTextAppearance = 2130771979; /* @attr/ptrSubHeaderTextAppearance */

	/**
	 * These attribute ids differ from the like-named DrawableRes.shadow_bottom, shadow_left and
	 * shadow_right, so picking the wrong class yields an id of another resource kind.
	 */
	public static final int shadow_bottom = 2130771991; /* @attr/shadow_bottom */

	public static final int shadow_left = 2130771989; /* @attr/shadow_left */

	public static final int shadow_right = 2130771990; /* @attr/shadow_right */

	public static final int SwipeBackLayoutStyle = 2130771997; /* @attr/SwipeBackLayoutStyle */
}
