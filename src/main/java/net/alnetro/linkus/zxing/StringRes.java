/*
 * Gives fixed integer IDs public names, and every value starts with 0x7f06. All fields except
 * msg_default_status and open_camera_failed are constant expressions inlined into readers at
 * compile time. Those two are blank finals set in the static block, so readers load them from this
 * class at run time and they cannot serve as switch case labels.
 */
package net.alnetro.linkus.zxing;

public final class StringRes {
	/**
	 * app_name, declared last, holds 0x7f060000. The fields from here on take consecutive values
	 * from 0x7f060001 up to 0x7f06003f, with a few pairs swapped in declaration order.
	 */
	public static final int downloading_click_paused = 0x7f060001;
	public static final int download_paused_click_restart = 0x7f060002;
	public static final int download_failed = 0x7f060003;
	public static final int download_failed_click_restart = 0x7f060004;
	public static final int download_unknown_title = 0x7f060005;
	public static final int download_complete = 0x7f060006;
	public static final int click_install = 0x7f060007;
	public static final int click_look = 0x7f060008;
	public static final int tips = 0x7f060009;
	public static final int confirm = 0x7f06000a;
	public static final int cancel = 0x7f06000b;
	public static final int back = 0x7f06000c;
	
	public static final int loading= 0x7f06000d;
	public static final int loading_error= 0x7f06000e;
	public static final int unknown_exception= 0x7f06000f;
	public static final int network_error= 0x7f060010;
	
	public static final int parse_err= 0x7f060011;
	public static final int no_data= 0x7f060012;
	public static final int forbidden= 0x7f060013;
	public static final int not_found= 0x7f060014;
	public static final int unsupport_media_type= 0x7f060015;
	public static final int server_err= 0x7f060016;
	public static final int lable_conflict_error= 0x7f060017;
	public static final int server_unavailable= 0x7f060018;
	public static final int wrong_account_or_password= 0x7f060019;
	public static final int not_authenticated= 0x7f06001a;
	public static final int init_err= 0x7f06001b;
	public static final int server_response_timeout= 0x7f06001c;
	public static final int regeocode_address_err= 0x7f06001d;
	public static final int invalid_version= 0x7f06001e;
	public static final int kickout= 0x7f06001f;
	public static final int get_data_err= 0x7f060020;
	public static final int set_data_err= 0x7f060021;
	public static final int device_add_err= 0x7f060022;
	public static final int device_connect_err= 0x7f060023;
	public static final int device_control_unautherized= 0x7f060024;
	public static final int lockscreen_access_pattern_start= 0x7f060025;
	public static final int lockscreen_access_pattern_cleared= 0x7f060026;
	/**
	 * detected (0x7f060028) is declared before cell_added (0x7f060027), so position in the list is
	 * not numeric order.
	 */
	public static final int lockscreen_access_pattern_detected= 0x7f060028;
	public static final int lockscreen_access_pattern_cell_added= 0x7f060027;
	public static final int lockpattern_retry_button_text= 0x7f060029;
	public static final int lockpattern_continue_button_text= 0x7f06002a;
	public static final int lockpattern_confirm_button_text= 0x7f06002b;
	public static final int lockscreen_pattern_instructions= 0x7f06002c;
	public static final int lockpattern_settings_help_how_to_record= 0x7f06002d;
	public static final int lockpattern_recording_incorrect_too_short= 0x7f06002e;
	public static final int lockpattern_pattern_entered_header= 0x7f06002f;
	public static final int lockpattern_need_to_confirm= 0x7f060030;
	public static final int lockpattern_need_to_unlock_wrong= 0x7f060031;
	public static final int lockpattern_pattern_confirmed_header= 0x7f060032;
	public static final int lockpattern_recording_inprogress= 0x7f060033;
	public static final int gesture_password_guide_text= 0x7f060034;
	public static final int gesture_password_guide_creat_btn= 0x7f060035;
	
	/**
	 * The pull label is 0x7f060038, while the release and refreshing labels after it are
	 * 0x7f060036 and 0x7f060037. The from_bottom labels then continue in order from 0x7f060039.
	 */
	public static final int pull_to_refresh_pull_label= 0x7f060038;
	public static final int pull_to_refresh_release_label= 0x7f060036;
	public static final int pull_to_refresh_refreshing_label= 0x7f060037;
	public static final int pull_to_refresh_from_bottom_pull_label= 0x7f060039;
	public static final int pull_to_refresh_from_bottom_release_label= 0x7f06003a;
	public static final int pull_to_refresh_from_bottom_refreshing_label= 0x7f06003b;
	/**
	 * Blank finals assigned 0x7f06003c and 0x7f06003d in the static block, which puts them between
	 * the last from_bottom label and bluetooth_pair.
	 */
	public static final int msg_default_status;
	public static final int open_camera_failed;
	public static final int bluetooth_pair= 0x7f06003e;
	public static final int no_qr= 0x7f06003f;
	
	public static final int app_name= 0x7f060000;

	static {
		// Removing either assignment, or adding a second one, is a compile error because both
		// fields are blank finals.
		msg_default_status = 0x7f06003c;
		open_camera_failed = 0x7f06003d;
	}
}
