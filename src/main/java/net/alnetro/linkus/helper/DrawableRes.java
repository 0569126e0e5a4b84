/*
 * Holds integer ids of drawable resources as constants, each followed by the resource it names.
 * Unlike AttrRes and DimenRes, listing by name here also gives ascending values, from 2130837504
 * to 2130837771, though with gaps between groups. Being literal constants, the ids are inlined
 * into calling classes at compile time, so any change needs those classes rebuilt.
 */
package net.alnetro.linkus.helper;

/**
 * 图片资源项索引
 */
public final class DrawableRes {

	/**
	 * The twelve actionsheet_ ids are contiguous, 2130837504 to 2130837515: for bottom, middle,
	 * single and top in turn, a plain id followed by _normal and _pressed.
	 */
	public static final int actionsheet_bottom = 2130837504; /* @drawable/actionsheet_bottom */
	public static final int actionsheet_bottom_normal = 2130837505; /* @drawable/actionsheet_bottom_normal */
	public static final int actionsheet_bottom_pressed = 2130837506; /* @drawable/actionsheet_bottom_pressed */
	public static final int actionsheet_middle = 2130837507; /* @drawable/actionsheet_middle */
	public static final int actionsheet_middle_normal = 2130837508; /* @drawable/actionsheet_middle_normal */
	public static final int actionsheet_middle_pressed = 2130837509; /* @drawable/actionsheet_middle_pressed */
	public static final int actionsheet_single = 2130837510; /* @drawable/actionsheet_single */
	public static final int actionsheet_single_normal = 2130837511; /* @drawable/actionsheet_single_normal */
	public static final int actionsheet_single_pressed = 2130837512; /* @drawable/actionsheet_single_pressed */
	public static final int actionsheet_top = 2130837513; /* @drawable/actionsheet_top */
	public static final int actionsheet_top_normal = 2130837514; /* @drawable/actionsheet_top_normal */
	public static final int actionsheet_top_pressed = 2130837515; /* @drawable/actionsheet_top_pressed */
	/**
	 * btn_back_ begins a run of four ids per colour or style, _bg, _disabled, _normal, _pressed,
	 * in that order; back and base together cover 2130837535 to 2130837542.
	 */
	public static final int btn_back_bg = 2130837535; /* @drawable/btn_back_bg */
	public static final int btn_back_disabled = 2130837536; /* @drawable/btn_back_disabled */
	public static final int btn_back_normal = 2130837537; /* @drawable/btn_back_normal */
	public static final int btn_back_pressed = 2130837538; /* @drawable/btn_back_pressed */
	public static final int btn_base_bg = 2130837539; /* @drawable/btn_base_bg */
	public static final int btn_base_disabled = 2130837540; /* @drawable/btn_base_disabled */
	public static final int btn_base_normal = 2130837541; /* @drawable/btn_base_normal */
	public static final int btn_base_pressed = 2130837542; /* @drawable/btn_base_pressed */
	/**
	 * The blue set starts at 2130837544, one past the value after btn_base_pressed, so the sets
	 * are not packed end to end.
	 */
	public static final int btn_blue_bg = 2130837544; /* @drawable/btn_blue_bg */
	public static final int btn_blue_disabled = 2130837545; /* @drawable/btn_blue_disabled */
	public static final int btn_blue_normal = 2130837546; /* @drawable/btn_blue_normal */
	public static final int btn_blue_pressed = 2130837547; /* @drawable/btn_blue_pressed */
	/**
	 * The two code-lock button ids, 2130837552 and 2130837553, sit apart from the other btn_ sets
	 * and share the code_lock naming of the indicator_code_lock_ entries further down.
	 */
	public static final int btn_code_lock_default_holo = 2130837552; /* @drawable/btn_code_lock_default_holo */
	public static final int btn_code_lock_touched_holo = 2130837553; /* @drawable/btn_code_lock_touched_holo */
	/**
	 * The frame entries span 2130837560 to 2130837565 and include both btn_frame_blue_bg and
	 * btn_frameblue_normal, two spellings that are distinct constants.
	 */
	public static final int btn_frame_bg = 2130837560; /* @drawable/btn_frame_bg */
	public static final int btn_frame_blue_bg = 2130837561; /* @drawable/btn_frame_blue_bg */
	public static final int btn_frame_disabled = 2130837562; /* @drawable/btn_frame_disabled */
	public static final int btn_frame_normal = 2130837563; /* @drawable/btn_frame_normal */
	public static final int btn_frame_pressed = 2130837564; /* @drawable/btn_frame_pressed */
	public static final int btn_frameblue_normal = 2130837565; /* @drawable/btn_frameblue_normal */
	public static final int btn_green_bg = 2130837572; /* @drawable/btn_green_bg */
	public static final int btn_green_disabled = 2130837573; /* @drawable/btn_green_disabled */
	public static final int btn_green_normal = 2130837574; /* @drawable/btn_green_normal */
	public static final int btn_green_pressed = 2130837575; /* @drawable/btn_green_pressed */
	/**
	 * btn_navigate_ has only _bg, _normal and _pressed, with no _disabled id, at 2130837590 to
	 * 2130837592.
	 */
	public static final int btn_navigate_bg = 2130837590; /* @drawable/btn_navigate_bg */
	public static final int btn_navigate_normal = 2130837591; /* @drawable/btn_navigate_normal */
	public static final int btn_navigate_pressed = 2130837592; /* @drawable/btn_navigate_pressed */
	public static final int btn_red_bg = 2130837601; /* @drawable/btn_red_bg */
	public static final int btn_red_disabled = 2130837602; /* @drawable/btn_red_disabled */
	public static final int btn_red_normal = 2130837603; /* @drawable/btn_red_normal */
	public static final int btn_red_pressed = 2130837604; /* @drawable/btn_red_pressed */
	/**
	 * The four common_ ids are contiguous, 2130837637 to 2130837640, with common_loading6_0
	 * directly after common_loading6.
	 */
	public static final int common_bottom_dialog_checked_icon = 2130837637; /* @drawable/common_bottom_dialog_checked_icon */
	public static final int common_input_clear = 2130837638; /* @drawable/common_input_clear */
	public static final int common_loading6 = 2130837639; /* @drawable/common_loading6 */
	public static final int common_loading6_0 = 2130837640; /* @drawable/common_loading6_0 */
	/**
	 * default_ptr_flip and default_ptr_rotate are consecutive, 2130837643 and 2130837644.
	 */
	public static final int default_ptr_flip = 2130837643; /* @drawable/default_ptr_flip */
	public static final int default_ptr_rotate = 2130837644; /* @drawable/default_ptr_rotate */
	public static final int dialog_bg_base = 2130837645; /* @drawable/dialog_bg_base */
	/**
	 * The dialog button ids run unbroken from 2130837646 to 2130837654 as three groups of _bg,
	 * _normal, _pressed: plain, left, then right.
	 */
	public static final int dialog_btn_bg = 2130837646; /* @drawable/dialog_btn_bg */
	public static final int dialog_btn_normal = 2130837647; /* @drawable/dialog_btn_normal */
	public static final int dialog_btn_pressed = 2130837648; /* @drawable/dialog_btn_pressed */
	public static final int dialog_left_btn_bg = 2130837649; /* @drawable/dialog_left_btn_bg */
	public static final int dialog_left_btn_normal = 2130837650; /* @drawable/dialog_left_btn_normal */
	public static final int dialog_left_btn_pressed = 2130837651; /* @drawable/dialog_left_btn_pressed */
	public static final int dialog_right_btn_bg = 2130837652; /* @drawable/dialog_right_btn_bg */
	public static final int dialog_right_btn_normal = 2130837653; /* @drawable/dialog_right_btn_normal */
	public static final int dialog_right_btn_pressed = 2130837654; /* @drawable/dialog_right_btn_pressed */
	/**
	 * ic_circle_blue and ic_circle_tran_white are two apart, 2130837671 and 2130837673, so their
	 * values are not adjacent.
	 */
	public static final int ic_circle_blue = 2130837671; /* @drawable/ic_circle_blue */
	public static final int ic_circle_tran_white = 2130837673; /* @drawable/ic_circle_tran_white */
	public static final int ic_launcher = 2130837682; /* @drawable/ic_launcher */
	public static final int indicator_arrow = 2130837721; /* @drawable/indicator_arrow */
	public static final int indicator_bg_bottom = 2130837722; /* @drawable/indicator_bg_bottom */
	public static final int indicator_bg_top = 2130837723; /* @drawable/indicator_bg_top */
	/**
	 * The five indicator_code_lock_ ids are contiguous from 2130837724 to 2130837728, two
	 * drag_direction entries then three point_area entries.
	 */
	public static final int indicator_code_lock_drag_direction_green_up = 2130837724; /* @drawable/indicator_code_lock_drag_direction_green_up */
	public static final int indicator_code_lock_drag_direction_red_up = 2130837725; /* @drawable/indicator_code_lock_drag_direction_red_up */
	public static final int indicator_code_lock_point_area_default = 2130837726; /* @drawable/indicator_code_lock_point_area_default */
	public static final int indicator_code_lock_point_area_green = 2130837727; /* @drawable/indicator_code_lock_point_area_green */
	public static final int indicator_code_lock_point_area_red = 2130837728; /* @drawable/indicator_code_lock_point_area_red */
	/**
	 * The ios7_toggle_ trio holds 2130837730 to 2130837732 in the order btn, off, on.
	 */
	public static final int ios7_toggle_btn = 2130837730; /* @drawable/ios7_toggle_btn */
	public static final int ios7_toggle_off = 2130837731; /* @drawable/ios7_toggle_off */
	public static final int ios7_toggle_on = 2130837732; /* @drawable/ios7_toggle_on */
	/**
	 * The popup and progress ids are contiguous from 2130837752 to 2130837756.
	 */
	public static final int popup_base_bg = 2130837752; /* @drawable/popup_base_bg */
	public static final int popup_base_item_bg = 2130837753; /* @drawable/popup_base_item_bg */
	public static final int popup_base_item_bg_normal = 2130837754; /* @drawable/popup_base_item_bg_normal */
	public static final int popup_base_item_bg_preesed = 2130837755; /* @drawable/popup_base_item_bg_preesed */
	public static final int progress_dialog_bg = 2130837756; /* @drawable/progress_dialog_bg */
	/**
	 * These shadow_ ids share names with AttrRes.shadow_bottom, shadow_left and shadow_right but
	 * hold different values, 2130837769 to 2130837771, so the class prefix decides which resource
	 * is meant.
	 */
	public static final int shadow_bottom = 2130837769; /* @drawable/shadow_bottom */
	public static final int shadow_left = 2130837770; /* @drawable/shadow_left */
	public static final int shadow_right = 2130837771; /* @drawable/shadow_right */
}
