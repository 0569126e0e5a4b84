/*
 * Holds integer ids of dimension resources as constants, each followed by the resource it names;
 * the values are ids, not sizes, so a size must be looked up through the named resource. Being
 * literal constants, they are inlined into calling classes at compile time.
 */
package net.alnetro.linkus.helper;

/**
 * 尺寸资源项索引
 */
public final class DimenRes {

	/**
	 * The 21 values fill 2131296256 through 2131296276 with no gaps or repeats, but declaration is
	 * by name, not value.
	 */
	public static final int border = 2131296264; /* @dimen/border */
	public static final int common_action_sheet_height = 2131296271; /* @dimen/common_action_sheet_height */
	public static final int common_action_sheet_layout_padding = 2131296270; /* @dimen/common_action_sheet_layout_padding */
	public static final int corners_radius = 2131296266; /* @dimen/corners_radius */
	public static final int default_padding = 2131296261; /* @dimen/default_padding */
	public static final int dialog_radius = 2131296268; /* @dimen/dialog_radius */
	public static final int dialog_width = 2131296267; /* @dimen/dialog_width */
	public static final int divider = 2131296265; /* @dimen/divider */
	public static final int header_footer_left_right_padding = 2131296275; /* @dimen/header_footer_left_right_padding */
	public static final int header_footer_top_bottom_padding = 2131296276; /* @dimen/header_footer_top_bottom_padding */
	public static final int indicator_corner_radius = 2131296273; /* @dimen/indicator_corner_radius */
	public static final int indicator_internal_padding = 2131296274; /* @dimen/indicator_internal_padding */
	public static final int indicator_right_padding = 2131296272; /* @dimen/indicator_right_padding */
	public static final int loading_progressBar_width = 2131296269; /* @dimen/loading_progressBar_width */
	/**
	 * The five text_ entries hold the lowest ids, 2131296256 to 2131296260, text_larger first; id
	 * order says nothing about which size is bigger.
	 */
	public static final int text_large = 2131296258; /* @dimen/text_large */
	public static final int text_larger = 2131296256; /* @dimen/text_larger */
	public static final int text_normal = 2131296259; /* @dimen/text_normal */
	public static final int text_small = 2131296260; /* @dimen/text_small */
	public static final int text_title = 2131296257; /* @dimen/text_title */
	public static final int title_height = 2131296263; /* @dimen/title_height */
	public static final int title_padding = 2131296262; /* @dimen/title_padding */
}
