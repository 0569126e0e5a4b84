/*
 * Holds integer ids of animation resources as constants, each followed by the resource it names.
 * Being literal constants, they are inlined into other classes at compile time, so a changed value
 * needs those callers recompiled.
 */
package net.alnetro.linkus.helper;

/**
 * 动画资源项索引
 */
public final class AnimRes {

	public static final int sc_popup_enter = 2130968577; /* @anim/sc_popup_enter */

	public static final int sc_popup_exit = 2130968578; /* @anim/sc_popup_exit */

	/**
	 * Values jump from 2130968578 to 2130968583 here, so ids can't be derived by counting.
	 */
	public static final int slide_in_from_bottom = 2130968583; /* @anim/slide_in_from_bottom */

	public static final int slide_in_from_top = 2130968584; /* @anim/slide_in_from_top */

	public static final int slide_left_in = 2130968585; /* @anim/slide_left_in */

	public static final int slide_left_out = 2130968586; /* @anim/slide_left_out */

	public static final int slide_out_to_bottom = 2130968587; /* @anim/slide_out_to_bottom */

	public static final int slide_out_to_top = 2130968588; /* @anim/slide_out_to_top */

	public static final int slide_right_in = 2130968589; /* @anim/slide_right_in */

	public static final int slide_right_out = 2130968590; /* @anim/slide_right_out */
}
