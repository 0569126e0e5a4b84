/*
 * Declares 50 named int constants whose names describe text appearances, themes, buttons,
 * dividers, dialogs, action sheets, popups, toggles and a lock pattern view. As static final ints
 * with literal values, they are inlined at compile time into any class that reads them, so callers
 * must be recompiled after a value changes. Together the values cover every number from 2131165184
 * to 2131165233 exactly once.
 */
package net.alnetro.linkus.helper;

public final class StyleResources {

	public final static int TextAppearance = 2131165187;

	/**
	 * StyleResources.SwipeBackLayout is a single int, while StyleableResources.SwipeBackLayout is
	 * an int array, and the same holds for LockPatternView, so the class qualifier decides which
	 * one a reference gets.
	 */
	public final static int SwipeBackLayout = 2131165186;

	public final static int TextAppearance_Larger = 2131165188;
	public final static int TextAppearance_Larger_Black = 2131165189;
	public final static int TextAppearance_Larger_White = 2131165190;
	public final static int TextAppearance_Larger_Gray = 2131165191;

	public final static int TextAppearance_Large = 2131165192;
	public final static int TextAppearance_Large_Black = 2131165193;
	public final static int TextAppearance_Large_White = 2131165194;
	public final static int TextAppearance_Large_Gray = 2131165195;
	public final static int TextAppearance_Large_Green = 2131165196;
	public final static int TextAppearance_Large_Blue = 2131165197;

	/**
	 * Each text size family has a base constant followed by colour variants; in this family
	 * Normal_Blue (2131165201) sits between Gray and White in value, not after Green.
	 */
	public final static int TextAppearance_Normal = 2131165198;
	public final static int TextAppearance_Normal_Black = 2131165199;
	public final static int TextAppearance_Normal_Gray = 2131165200;
	public final static int TextAppearance_Normal_White = 2131165202;
	public final static int TextAppearance_Normal_Green = 2131165203;
	public final static int TextAppearance_Normal_Blue = 2131165201;

	public final static int TextAppearance_Small = 2131165204;
	public final static int TextAppearance_Small_Black = 2131165205;
	public final static int TextAppearance_Small_Gray = 2131165206;
	public final static int TextAppearance_Small_White = 2131165207;

	/**
	 * AppBaseTheme and AppTheme hold the two lowest values in this class, 2131165184 and
	 * 2131165185, even though they are declared midway.
	 */
	public final static int AppBaseTheme = 2131165184;

	public final static int AppTheme = 2131165185;

	public final static int Button = 2131165208;

	public final static int Button_Base = 2131165209;

	public final static int Button_Base_48H = 2131165210;

	public final static int Button_Red = 2131165211;

	public final static int Button_Red_48H = 2131165212;

	public final static int Button_Green = 2131165213;

	public final static int Button_Green_48H = 2131165214;

	public final static int Button_Frame = 2131165215;

	public final static int Button_FrameBlue = 2131165216;

	public final static int EditText = 2131165217;

	public final static int Divider = 2131165218;

	public final static int Divider_Hor = 2131165219;

	public final static int Divider_Hor_EditText = 2131165220;

	public final static int TextAppearance_DialogContent = 2131165221;

	public final static int TextAppearance_DialogWindowTitle = 2131165222;

	/**
	 * Dialog is one above DialogWindowTitle, the reverse of their declaration order.
	 */
	public final static int Dialog = 2131165224;

	public final static int DialogWindowTitle = 2131165223;

	public final static int ProgressDialog = 2131165225;

	public final static int action_sheet_layout_style = 2131165226;

	public final static int action_sheet_content_style = 2131165227;

	public final static int action_sheet_btn_style = 2131165228;

	public final static int PopupAnimation = 2131165229;

	public final static int PopupAnimationBottomIn = 2131165230;

	public final static int ToggleButton = 2131165231;

	public final static int ToggleButton_IOS7 = 2131165232;

	public final static int LockPatternView = 2131165233;

}
