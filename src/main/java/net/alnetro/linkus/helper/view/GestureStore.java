package net.alnetro.linkus.helper.view;

/** Whether the current user has a pattern, and its removal; see ViewHelper. */
public final class GestureStore {

	public static boolean isGestureSet() {
		return ViewHelper.getInstance().getPatternHash() != null;
	}

	public static void clearGesture() {
		ViewHelper.getInstance().setPatternHash(null);
	}
}
