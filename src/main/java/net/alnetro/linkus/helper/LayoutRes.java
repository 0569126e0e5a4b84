/*
 * Holds integer ids of layout resources as compile-time constants, each followed by the resource
 * it names; being literals, they are inlined into callers at compile time, so changes need those
 * callers rebuilt.
 */
package net.alnetro.linkus.helper;

/**
 * 布局资源项索引
 */
public final class LayoutRes {

	/**
	 * The three action_sheet_ layouts are consecutive, 2130903040 to 2130903042.
	 */
	public static final int action_sheet_base = 2130903040; /* @layout/action_sheet_base */
	public static final int action_sheet_cancel_button = 2130903041; /* @layout/action_sheet_cancel_button */
	public static final int action_sheet_common_button = 2130903042; /* @layout/action_sheet_common_button */
	public static final int custom_progress_dialog = 2130903088; /* @layout/custom_progress_dialog */
	public static final int custom_progress_dialog_new = 2130903089; /* @layout/custom_progress_dialog_new */
	public static final int dialog_base = 2130903098; /* @layout/dialog_base */
	public static final int item_popup_base = 2130903111; /* @layout/item_popup_base */
	public static final int item_text_popup_base = 2130903114; /* @layout/item_text_popup_base */
	/**
	 * Same name as IdRes.loading but a different value, 2131362080 there, so using the wrong class
	 * passes an id of another kind.
	 */
	public static final int loading = 2130903118; /* @layout/loading */
	public static final int navigate = 2130903122; /* @layout/navigate */
	public static final int popup_base = 2130903124; /* @layout/popup_base */
	public static final int pull_to_refresh_header_horizontal = 2130903125; /* @layout/pull_to_refresh_header_horizontal */
	public static final int pull_to_refresh_header_vertical = 2130903126; /* @layout/pull_to_refresh_header_vertical */
	public static final int swipeback_layout = 2130903127; /* @layout/swipeback_layout */
}
