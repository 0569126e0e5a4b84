/*
 * Gives fixed integer IDs public names in a final class with no methods; every value starts with
 * 0x7f08. Most fields get their value in the declaration, so they are constant expressions and the
 * compiler copies their values into any class that reads them. The five blank finals set in the
 * static block are not constant expressions, so readers load them from this class at run time.
 */
package net.alnetro.linkus.zxing;

public final class ColorRes {
	/**
	 * Declaration order does not follow the numbers (trans_blue is 0x7f080003 yet comes after
	 * green at 0x7f080004), so check the whole list before choosing a value for a new field.
	 */
	public static final int blue= 0x7f080000;
	public static final int red= 0x7f080002;
	public static final int green= 0x7f080004;
	public static final int trans_blue= 0x7f080003;
	public static final int trans_base_color= 0x7f080005;
	public static final int trans_white= 0x7f08000e;
	public static final int text_gray= 0x7f08000f;
	public static final int text_black= 0x7f080010;
	public static final int text_black_trans= 0x7f080011;
	public static final int white= 0x7f08000b;
	public static final int white_bg= 0x7f08000c;
	public static final int white_mask= 0x7f08000d;
	
	
	public static final int btn_text= 0x7f08003d;
	public static final int red_btn_pressed= 0x7f080018;
	public static final int red_btn_disabled= 0x7f080019;
	public static final int green_btn_pressed= 0x7f08001a;
	public static final int green_btn_disabled= 0x7f08001b;
	public static final int blue_btn_pressed= 0x7f080016;
	
	public static final int frame_button_text= 0x7f080041;
	
	
	public static final int frame_bluebutton_textcolor= 0x7f080040;
	public static final int dialog_bg= 0x7f080007;
	public static final int dialog_bg_new= 0x7f080008;
	public static final int dialog_content_text= 0x7f08000a;
	public static final int dialog_title_text= 0x7f080009;
	public static final int action_sheet_button_blue= 0x7f080014;
	
	public static final int base_color= 0x7f080001;
	public static final int loading_bg= 0x7f080012;
	
	public static final int divider_line= 0x7f080006;
	public static final int popup_item_pressed= 0x7f080015;
	public static final int progress_dialog_bg= 0x7f080013;
	public static final int base_btn_pressed= 0x7f080017;
	
	public static final int result_minor_text = 0x7f08001f;
	public static final int status_text = 0x7f080023;
	public static final int contents_text = 0x7f08001c;
	public static final int result_text = 0x7f080021;
	
	
	public static final int encode_view = 0x7f08001d;
	
	/**
	 * Blank final: the class does not compile unless the static block assigns it exactly once. It
	 * is not a constant expression, so it cannot serve as a switch case label.
	 */
	public static final int possible_result_points;
	public static final int result_points;
	public static final int result_view;

	public static final int transparent= 0x7f080024;
	
	
	public static final int viewfinder_laser;
	public static final int viewfinder_mask;

	static {
		possible_result_points = 0x7f08001e;
		result_points = 0x7f080020;
		result_view = 0x7f080022;
		viewfinder_laser = 0x7f080025;
		viewfinder_mask = 0x7f080026;
	}
}
