/*
 * Holds named int constants for downloads, pull-to-refresh labels, request and server errors, and
 * gesture or lock pattern screens. Each one is a static final int set to a literal, so it is
 * compiled into every class that reads it, and changing a value has no effect on those classes
 * until they are recompiled. The 60 values are all distinct and fill the run 2131099648 to
 * 2131099707 with no gaps, though declaration order does not follow value order.
 */
package net.alnetro.linkus.helper;

public final class StringResources {

	public final static int app_name = 2131099648;

	/**
	 * Its value lies between not_authenticated and server_response_timeout, not next to app_name,
	 * so values here are not assigned by position in the list.
	 */
	public final static int init_err = 2131099675;

	public final static int tips = 2131099657;

	public final static int click_look = 2131099656;

	public final static int back = 2131099660;

	public final static int downloading_click_paused = 2131099649;

	public final static int download_paused_click_restart = 2131099650;

	public final static int download_failed = 2131099651;

	public final static int download_failed_click_restart = 2131099652;

	public final static int download_unknown_title = 2131099653;

	public final static int download_complete = 2131099654;

	public final static int click_install = 2131099655;

	public final static int confirm = 2131099658;

	public final static int cancel = 2131099659;

	// for pull-down
	public final static int pull_to_refresh_pull_label = 2131099704;

	/**
	 * The three pull-down labels run downward in value (pull 2131099704, refreshing 2131099703,
	 * release 2131099702), while the pull-up group below runs upward from 2131099705.
	 */
	public final static int pull_to_refresh_refreshing_label = 2131099703;

	public final static int pull_to_refresh_release_label = 2131099702;

	// for pull-up
	public final static int pull_to_refresh_from_bottom_pull_label = 2131099705;

	public final static int pull_to_refresh_from_bottom_release_label = 2131099706;

	public final static int pull_to_refresh_from_bottom_refreshing_label = 2131099707;

	public final static int loading = 2131099661;

	public final static int loading_error = 2131099662;

	public final static int unknown_exception = 2131099663;

	public final static int network_error = 2131099664;

	public final static int parse_err = 2131099665;

	public final static int no_data = 2131099666;

	public final static int forbidden = 2131099667;

	public final static int not_found = 2131099668;

	public final static int unsupport_media_type = 2131099669;

	public final static int server_err = 2131099670;

	public final static int lable_conflict_error = 2131099671;

	public final static int server_unavailable = 2131099672;

	public final static int wrong_account_or_password = 2131099673;

	public final static int not_authenticated = 2131099674;

	/**
	 * regeocode_address_err and server_response_timeout are declared in the opposite order to
	 * their values, 2131099677 and 2131099676.
	 */
	public final static int regeocode_address_err = 2131099677;

	public final static int server_response_timeout = 2131099676;

	public final static int invalid_version = 2131099678;

	public final static int kickout = 2131099679;

	public final static int get_data_err = 2131099680;

	public final static int set_data_err = 2131099681;

	public final static int device_add_err = 2131099682;

	public final static int device_connect_err = 2131099683;

	public final static int device_control_unautherized = 2131099684;

	/**
	 * The gesture and lock pattern group spans 2131099685 to 2131099701, and the four
	 * lockscreen_access constants at its end hold its lowest values.
	 */
	public final static int gesture_password_guide_text = 2131099700;
	public final static int gesture_password_guide_creat_btn = 2131099701;
	public final static int lockpattern_continue_button_text = 2131099690;
	public final static int lockpattern_confirm_button_text = 2131099691;
	public final static int lockpattern_retry_button_text = 2131099689;
	public final static int lockscreen_pattern_instructions = 2131099692;
	public final static int lockpattern_settings_help_how_to_record = 2131099693;
	public final static int lockpattern_recording_incorrect_too_short = 2131099694;
	public final static int lockpattern_pattern_entered_header = 2131099695;
	public final static int lockpattern_need_to_confirm = 2131099696;
	public final static int lockpattern_need_to_unlock_wrong = 2131099697;
	public final static int lockpattern_recording_inprogress = 2131099699;
	public final static int lockpattern_pattern_confirmed_header = 2131099698;

	public final static int lockscreen_access_pattern_start = 2131099685;
	public final static int lockscreen_access_pattern_cleared = 2131099686;
	public final static int lockscreen_access_pattern_cell_added = 2131099687;
	public final static int lockscreen_access_pattern_detected = 2131099688;

}
