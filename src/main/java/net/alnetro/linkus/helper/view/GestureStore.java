/*
 * Static shortcuts over the shared GesturePatternStore: a non-null hash means a pattern is set,
 * and clearing writes null, which removes the user's entry.
 */
package net.alnetro.linkus.helper.view;

/** Whether the current user has a pattern, and its removal; see GesturePatternStore. */
public final class GestureStore {

	public static boolean isGestureSet() {
		return GesturePatternStore.getInstance().getPatternHash() != null;
	}

	public static void clearGesture() {
		GesturePatternStore.getInstance().setPatternHash(null);
	}
}
