/*
 * Assigns fixed integer IDs to public static final fields, and every value starts with 0x7f0a.
 * Most fields are constant expressions inlined into readers at compile time. navigation,
 * capture_layout, preview_view, viewfinder_view and status_view are blank finals set in the static
 * block, so they are read from this class at run time and cannot be switch case labels.
 */
package net.alnetro.linkus.zxing;

public final class IdRes {
	/**
	 * These seven names take consecutive values from 0x7f0a00a4 to 0x7f0a00aa. rotate, flip and
	 * the four direction names continue the run to 0x7f0a00b0, and lockHeight, lockWidth and
	 * square carry it on to 0x7f0a00b3. Several of these are declared out of numeric order.
	 */
	public static final int both = 0x7f0a00a4;
	public static final int disabled = 0x7f0a00a5;
	public static final int manualOnly = 0x7f0a00a6;
	public static final int pullDownFromTop = 0x7f0a00a7;
	public static final int pullFromEnd = 0x7f0a00a8;
	public static final int pullFromStart = 0x7f0a00a9;
	public static final int pullUpFromBottom = 0x7f0a00aa;

	public static final int rotate = 0x7f0a00ac;
	public static final int flip = 0x7f0a00ab;
	
	public static final int lockHeight=0x7f0a00b1;
	public static final int lockWidth=0x7f0a00b2;
	
	public static final int square=0x7f0a00b3;
	
	
	public static final int right = 0x7f0a00b0;
	public static final int left= 0x7f0a00af;
	public static final int bottom = 0x7f0a00ae;
	public static final int all = 0x7f0a00ad;
	
	
	/**
	 * These five blank finals, together with layout_other, layout_no_qr, wifi_button,
	 * layout_bluetooth and bluetooth_button below, fill the run from capture_layout at 0x7f0a00da
	 * to navigation at 0x7f0a00e3.
	 */
	public static final int navigation;
	public static final int capture_layout;
	public static final int preview_view;
	public static final int viewfinder_view;
	public static final int status_view;
	
	public static final int webview	= 0x7f0a0001;
	public static final int bluetooth_button = 0x7f0a00e2;
	public static final int wifi_button = 0x7f0a00e0;
	
	public static final int layout_no_qr = 0x7f0a00df;
	public static final int layout_other = 0x7f0a00de;
	public static final int layout_bluetooth = 0x7f0a00e1;
	
	public static final int scrollview=0x7f0a0002;	
	public static final int gridview=0x7f0a0000;
	public static final int navigate_layout=0x7f0a0003;
	
	
	
	public static final int dialogRoot	= 0x7f0a002e;
	public static final int dialogMainIcon	= 0x7f0a002f;
	public static final int dialogText	= 0x7f0a0030;
	
	public static final int back_btn	= 0x7f0a001f;
	public static final int fun_btn	= 0x7f0a0020;
	public static final int title	= 0x7f0a0021;
	
	public static final int loading= 0x7f0a0120;
	
	/**
	 * The dialog IDs run from dialog_top at 0x7f0a0164 to dialog_positivebutton at 0x7f0a0170 but
	 * are declared in a different order. positiveBtnDivLine sits at 0x7f0a016f, between the
	 * negative and positive buttons.
	 */
	public static final int dialog_bottom = 0x7f0a016d;
	public static final int bottom_line = 0x7f0a016c;
	public static final int title_line = 0x7f0a0167;
	public static final int dialog_contentPanel = 0x7f0a0168;
	public static final int dialog_message= 0x7f0a0169;
	
	public static final int dialog_titleicon = 0x7f0a0165;
	public static final int dialog_title = 0x7f0a0166;
	public static final int dialog_custom = 0x7f0a016b;
	public static final int dialog_top = 0x7f0a0164;
	public static final int dialog_customPanel = 0x7f0a016a;
	
	public static final int dialog_negativebutton = 0x7f0a016e;
	public static final int dialog_positivebutton = 0x7f0a0170;
	public static final int positiveBtnDivLine = 0x7f0a016f;
	
	
	public static final int popup_icon = 0x7f0a0180;
	public static final int popup_content = 0x7f0a0181;
	public static final int popup_base_list = 0x7f0a018b;
	
	public static final int loadingText	= 0x7f0a0183;
	public static final int fun_img	= 0x7f0a0185;
	public static final int fun_tv	= 0x7f0a0184;
	public static final int fl_inner = 0x7f0a018c;
	public static final int pull_to_refresh_image = 0x7f0a018d;
	public static final int pull_to_refresh_progress = 0x7f0a018e;
	public static final int pull_to_refresh_sub_text= 0x7f0a0190;
	public static final int pull_to_refresh_text = 0x7f0a018f; 
	public static final int swipe = 0x7f0a0191;
	
	
	public static final int action_sheet_button = 0x7f0a00ba;
	public static final int action_sheet_actionView = 0x7f0a00b7;
	public static final int action_sheet_contentView = 0x7f0a00b8;
	public static final int action_sheet_btnCancel = 0x7f0a00b9;
	public static final int action_sheet_checkedIcon= 0x7f0a00bb;
	
	static {
		// Each blank final above must be assigned exactly once in this block; leaving one out or
		// assigning it twice stops compilation.
		capture_layout = 0x7f0a00da;
		navigation = 0x7f0a00e3;
		preview_view = 0x7f0a00db;
		status_view = 0x7f0a00dd;
		viewfinder_view = 0x7f0a00dc;
	}
}
