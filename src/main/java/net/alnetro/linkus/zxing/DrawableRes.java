/*
 * Names fixed integer IDs as public static final fields, grouped by shared name prefixes, and
 * every value starts with 0x7f02. Every field except scan_light is a constant expression, so its
 * value is copied into readers at compile time. scan_light is a blank final set in the static
 * block, so it is read from this class when used.
 */
package net.alnetro.linkus.zxing;

public final class DrawableRes {

	/**
	 * In the back, base, red, green and blue groups the *_bg value is the lowest, and disabled,
	 * normal and pressed follow it one apart. For btn_back these are 0x7f02001f, 0x7f020020,
	 * 0x7f020021 and 0x7f020022, although each group is declared in the order bg, pressed, normal,
	 * disabled.
	 */
	public static final int btn_back_bg = 0x7f02001f;
	public static final int btn_back_pressed = 0x7f020022;
	public static final int btn_back_normal = 0x7f020021;
	public static final int btn_back_disabled = 0x7f020020;

	public static final int btn_base_bg = 0x7f020023;
	public static final int btn_base_pressed = 0x7f020026;
	public static final int btn_base_normal = 0x7f020025;
	public static final int btn_base_disabled = 0x7f020024;

	public static final int btn_red_bg = 0x7f020061;
	public static final int btn_red_pressed = 0x7f020064;
	public static final int btn_red_normal = 0x7f020063;
	public static final int btn_red_disabled = 0x7f020062;

	public static final int btn_green_bg = 0x7f020044;
	public static final int btn_green_pressed = 0x7f020047;
	public static final int btn_green_normal = 0x7f020046;
	public static final int btn_green_disabled = 0x7f020045;

	public static final int btn_blue_bg = 0x7f020028;
	public static final int btn_blue_pressed = 0x7f02002b;
	public static final int btn_blue_normal = 0x7f02002a;
	public static final int btn_blue_disabled = 0x7f020029;

	/**
	 * btn_frame_bg is 0x7f020038 but its states start at 0x7f02003a, because 0x7f020039 belongs to
	 * btn_frame_blue_bg declared below.
	 */
	public static final int btn_frame_bg = 0x7f020038;
	public static final int btn_frame_pressed = 0x7f02003c;
	public static final int btn_frame_normal = 0x7f02003b;
	public static final int btn_frame_disabled = 0x7f02003a;
	
	/**
	 * This group has no disabled member; its normal and pressed values follow btn_navigate_bg
	 * directly at 0x7f020057 and 0x7f020058.
	 */
	public static final int btn_navigate_bg = 0x7f020056;
	public static final int btn_navigate_pressed = 0x7f020058;
	public static final int btn_navigate_normal = 0x7f020057;
	
	public static final int btn_frame_blue_bg = 0x7f020039;
	public static final int btn_frameblue_normal = 0x7f02003d;
	
	
	/**
	 * The three dialog button groups use the order bg, normal, pressed with no disabled state, for
	 * example 0x7f020091, 0x7f020092 and 0x7f020093 for the left button.
	 */
	public static final int dialog_left_btn_bg = 0x7f020091;
	public static final int dialog_left_btn_pressed = 0x7f020093;
	public static final int dialog_left_btn_normal = 0x7f020092;
	
	public static final int dialog_right_btn_bg = 0x7f020094;
	public static final int dialog_right_btn_pressed = 0x7f020096;
	public static final int dialog_right_btn_normal = 0x7f020095;
	
	public static final int dialog_btn_bg = 0x7f02008e;
	public static final int dialog_btn_pressed = 0x7f020090;
	public static final int dialog_btn_normal = 0x7f02008f;
	
	
	/**
	 * popup_base_item_bg at 0x7f0200f9 is followed by its normal and popup_base_item_bg_preesed
	 * variants at 0x7f0200fa and 0x7f0200fb.
	 */
	public static final int popup_base_bg = 0x7f0200f8;
	public static final int popup_base_item_bg = 0x7f0200f9;
	public static final int popup_base_item_bg_preesed = 0x7f0200fb;
	public static final int popup_base_item_bg_normal = 0x7f0200fa;
	public static final int dialog_bg_base = 0x7f02008d;
	
	
	public static final int ic_circle_blue = 0x7f0200a7;
	public static final int ic_circle_tran_white = 0x7f0200a9;
	
	public static final int indicator_arrow = 0x7f0200d9;
	public static final int indicator_bg_bottom = 0x7f0200da;
	public static final int indicator_bg_top = 0x7f0200db;

	public static final int progress_dialog_bg = 0x7f0200fc;
	public static final int actionsheet_bottom = 0x7f020000;
	
	public static final int shadow_bottom = 0x7f020109;
	public static final int shadow_left = 0x7f02010a;
	public static final int shadow_right = 0x7f02010b;
	
	public static final int ios7_toggle_off = 0x7f0200e3;
	public static final int ios7_toggle_on = 0x7f0200e4;
	public static final int ios7_toggle_btn = 0x7f0200e2;
	
	
	public static final int default_ptr_flip = 0x7f02008b;
	public static final int default_ptr_rotate = 0x7f02008c;
	
	/**
	 * Each action sheet position has a base ID followed directly by its normal and pressed IDs:
	 * bottom runs 0x7f020000 to 0x7f020002, middle 0x7f020003 to 0x7f020005, single 0x7f020006 to
	 * 0x7f020008 and top 0x7f020009 to 0x7f02000b. actionsheet_bottom itself is declared further
	 * up.
	 */
	public static final int actionsheet_single = 0x7f020006;
	public static final int actionsheet_top = 0x7f020009;
	public static final int actionsheet_middle = 0x7f020003;
	public static final int actionsheet_bottom_normal = 0x7f020001;
	public static final int actionsheet_bottom_pressed = 0x7f020002;
	
	
	public static final int actionsheet_top_normal = 0x7f02000a;
	public static final int actionsheet_top_pressed = 0x7f02000b;
	public static final int actionsheet_middle_normal= 0x7f020004;
	public static final int actionsheet_middle_pressed= 0x7f020005;
	
	public static final int actionsheet_single_normal= 0x7f020007;
	public static final int actionsheet_single_pressed= 0x7f020008;

	public static final int common_loading6 = 0x7f020087;
	public static final int common_loading6_0 = 0x7f020088;
	
	public static final int common_bottom_dialog_checked_icon = 0x7f020085;
	
	public static final int common_input_clear = 0x7f020086;
	
	/**
	 * btn_bluetooth and btn_wifi each sit one below their normal and pressed variants, for example
	 * 0x7f02002d, 0x7f02002e and 0x7f02002f.
	 */
	public static final int btn_bluetooth = 0x7f02002d;
	public static final int btn_bluetooth_normal = 0x7f02002e;
	public static final int btn_bluetooth_pressed = 0x7f02002f;
	
	public static final int btn_wifi = 0x7f020071;
	public static final int btn_wifi_normal = 0x7f020072;
	public static final int btn_wifi_pressed = 0x7f020073;
	
	public static final int ic_launcher= 0x7f0200b2;
	
	/**
	 * Blank final assigned in the static block; it is not a constant expression, so readers do not
	 * inline it and it cannot be a switch case label.
	 */
	public static final int scan_light;
	
	public static final int btn_code_lock_default_holo= 0x7f020030;
	public static final int btn_code_lock_touched_holo= 0x7f020031;
	public static final int indicator_code_lock_drag_direction_green_up = 0x7f0200dc;
	public static final int indicator_code_lock_drag_direction_red_up = 0x7f0200dd;
	public static final int indicator_code_lock_point_area_default = 0x7f0200de;
	public static final int indicator_code_lock_point_area_green = 0x7f0200df;
	public static final int indicator_code_lock_point_area_red = 0x7f0200e0;

	static {
		scan_light = 0x7f020104;
	}
}
