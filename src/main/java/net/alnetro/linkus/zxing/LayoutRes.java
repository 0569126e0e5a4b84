/*
 * Holds fixed integer IDs as public static final fields, and every value starts with 0x7f03.
 * activity_capture alone is a blank final set in the static block, so unlike the others it is not
 * copied into readers at compile time.
 */
package net.alnetro.linkus.zxing;

public final class LayoutRes {
	public static final int dialog_base = 0x7f03003a;
	public static final int navigate = 0x7f030052;
	public static final int loading= 0x7f03004e;
	public static final int popup_base= 0x7f030054;
	public static final int item_popup_base= 0x7f030047;
	public static final int item_text_popup_base= 0x7f03004a;
	
	public static final int pull_to_refresh_header_vertical = 0x7f030056;
	public static final int pull_to_refresh_header_horizontal = 0x7f030055;
	
	public static final int action_sheet_base= 0x7f030000;
	public static final int action_sheet_common_button = 0x7f030002;
	public static final int action_sheet_cancel_button = 0x7f030001;
	
	public static final int custom_progress_dialog_new = 0x7f030031;
	public static final int custom_progress_dialog = 0x7f030030;
	
	public static final int swipeback_layout = 0x7f030057;

	// Activity
	public static final int activity_capture;

	static {
		// activity_capture is declared without a value, so this single assignment is required for
		// the class to compile.
		activity_capture = 0x7f03000d;
	}
}
