/*
 * Holds integer ids of identifier resources as compile-time constants, each followed by the
 * resource it names. Entries are listed in character-code order of their names, so dialogMainIcon,
 * with its capital M, comes before dialog_bottom, and declaration order tells nothing about value
 * order. The constants are inlined into calling classes at compile time, so changing one needs
 * those classes rebuilt.
 */
package net.alnetro.linkus.helper;

/**
 * 标识资源项索引
 */
public final class IdRes {

	/**
	 * The five action_sheet_ ids fill 2131361975 to 2131361979.
	 */
	public static final int action_sheet_actionView = 2131361975; /* @id/action_sheet_actionView */
	public static final int action_sheet_btnCancel = 2131361977; /* @id/action_sheet_btnCancel */
	public static final int action_sheet_button = 2131361978; /* @id/action_sheet_button */
	public static final int action_sheet_checkedIcon = 2131361979; /* @id/action_sheet_checkedIcon */
	public static final int action_sheet_contentView = 2131361976; /* @id/action_sheet_contentView */
	public static final int all = 2131361965; /* @id/all */
	public static final int back_btn = 2131361823; /* @id/back_btn */
	/**
	 * both, disabled, manualOnly, the four pull entries, flip, rotate, all, bottom, left, right,
	 * lockHeight, lockWidth and square form one unbroken run of 16 ids, 2131361956 to 2131361971.
	 */
	public static final int both = 2131361956; /* @id/both */
	public static final int bottom = 2131361966; /* @id/bottom */
	public static final int bottom_line = 2131362156; /* @id/bottom_line */
	/**
	 * dialogRoot, dialogMainIcon and dialogText are consecutive, 2131361838 to 2131361840,
	 * separate from the dialog_ run.
	 */
	public static final int dialogMainIcon = 2131361839; /* @id/dialogMainIcon */
	public static final int dialogRoot = 2131361838; /* @id/dialogRoot */
	public static final int dialogText = 2131361840; /* @id/dialogText */
	/**
	 * The dialog layout ids run unbroken from 2131362148 to 2131362160, and that run includes
	 * title_line, bottom_line and positiveBtnDivLine even though they lack the dialog_ prefix.
	 */
	public static final int dialog_bottom = 2131362157; /* @id/dialog_bottom */
	public static final int dialog_contentPanel = 2131362152; /* @id/dialog_contentPanel */
	public static final int dialog_custom = 2131362155; /* @id/dialog_custom */
	public static final int dialog_customPanel = 2131362154; /* @id/dialog_customPanel */
	public static final int dialog_message = 2131362153; /* @id/dialog_message */
	public static final int dialog_negativebutton = 2131362158; /* @id/dialog_negativebutton */
	public static final int dialog_positivebutton = 2131362160; /* @id/dialog_positivebutton */
	public static final int dialog_title = 2131362150; /* @id/dialog_title */
	public static final int dialog_titleicon = 2131362149; /* @id/dialog_titleicon */
	public static final int dialog_top = 2131362148; /* @id/dialog_top */
	public static final int disabled = 2131361957; /* @id/disabled */
	public static final int fl_inner = 2131362188; /* @id/fl_inner */
	public static final int flip = 2131361963; /* @id/flip */
	public static final int fun_btn = 2131361824; /* @id/fun_btn */
	public static final int fun_img = 2131362181; /* @id/fun_img */
	public static final int fun_tv = 2131362180; /* @id/fun_tv */
	/**
	 * gridview, webview, scrollview and navigate_layout hold the four lowest values, 2131361792 to
	 * 2131361795.
	 */
	public static final int gridview = 2131361792; /* @id/gridview */
	public static final int left = 2131361967; /* @id/left */
	/**
	 * This loading id differs from LayoutRes.loading, 2130903118, so the two are not
	 * interchangeable even though the names match.
	 */
	public static final int loading = 2131362080; /* @id/loading */
	public static final int loadingText = 2131362179; /* @id/loadingText */
	public static final int lockHeight = 2131361969; /* @id/lockHeight */
	public static final int lockWidth = 2131361970; /* @id/lockWidth */
	public static final int manualOnly = 2131361958; /* @id/manualOnly */
	public static final int navigate_layout = 2131361795; /* @id/navigate_layout */
	public static final int popup_base_list = 2131362187; /* @id/popup_base_list */
	public static final int popup_content = 2131362177; /* @id/popup_content */
	public static final int popup_icon = 2131362176; /* @id/popup_icon */
	public static final int positiveBtnDivLine = 2131362159; /* @id/positiveBtnDivLine */
	public static final int pullDownFromTop = 2131361959; /* @id/pullDownFromTop */
	public static final int pullFromEnd = 2131361960; /* @id/pullFromEnd */
	public static final int pullFromStart = 2131361961; /* @id/pullFromStart */
	public static final int pullUpFromBottom = 2131361962; /* @id/pullUpFromBottom */
	/**
	 * The four pull_to_refresh_ ids sit between fl_inner at 2131362188 and swipe at 2131362193,
	 * with image, progress, text, then sub_text ascending.
	 */
	public static final int pull_to_refresh_image = 2131362189; /* @id/pull_to_refresh_image */
	public static final int pull_to_refresh_progress = 2131362190; /* @id/pull_to_refresh_progress */
	public static final int pull_to_refresh_sub_text = 2131362192; /* @id/pull_to_refresh_sub_text */
	public static final int pull_to_refresh_text = 2131362191; /* @id/pull_to_refresh_text */
	public static final int right = 2131361968; /* @id/right */
	public static final int rotate = 2131361964; /* @id/rotate */
	public static final int scrollview = 2131361794; /* @id/scrollview */
	public static final int square = 2131361971; /* @id/square */
	public static final int swipe = 2131362193; /* @id/swipe */
	public static final int title = 2131361825; /* @id/title */
	public static final int title_line = 2131362151; /* @id/title_line */
	public static final int webview = 2131361793; /* @id/webview */
}
