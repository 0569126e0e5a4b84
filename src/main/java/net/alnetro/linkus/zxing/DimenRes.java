/*
 * Binds names to fixed integer IDs as public static final fields, and every value starts with
 * 0x7f09. Fields with initializers are compile-time constants, copied into readers when those
 * readers compile. corner_length, corner_width and scanner_height are blank finals assigned in the
 * static block, so readers fetch them from this class at run time and see a changed value without
 * recompiling.
 */
package net.alnetro.linkus.zxing;

public final class DimenRes {
	public static final int border = 0x7f090008;
	public static final int corner_length;
	public static final int corner_width;
	public static final int scanner_height;
	
	public static final int text_larger = 0x7f090000;
	public static final int text_large = 0x7f090002;
	public static final int text_title= 0x7f090001;
	
	public static final int default_padding = 0x7f090005;
	public static final int title_padding = 0x7f090006;
	public static final int title_height = 0x7f090007;
	public static final int text_normal = 0x7f090003;
	public static final int text_small = 0x7f090004;
	public static final int divider = 0x7f090009;
	public static final int corners_radius = 0x7f09000a;
	public static final int dialog_width = 0x7f09000b;
	public static final int dialog_radius = 0x7f09000c;
	public static final int loading_progressBar_width = 0x7f09000d;
	public static final int common_action_sheet_layout_padding = 0x7f09000e;
	public static final int common_action_sheet_height = 0x7f09000f;
	public static final int indicator_right_padding = 0x7f090010;
	public static final int indicator_corner_radius = 0x7f090011;
	public static final int indicator_internal_padding = 0x7f090012;

	public static final int header_footer_left_right_padding = 0x7f090013;
	public static final int header_footer_top_bottom_padding = 0x7f090014;
	
	static {
		// Each blank final above must be assigned exactly once here; leaving one out or assigning
		// it a second time is a compile error.
		corner_length = 0x7f090015;
		corner_width = 0x7f090016;
		scanner_height = 0x7f090017;
	}
}
