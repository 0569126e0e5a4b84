/*
 * Reports the lock as on exactly when GestureStore finds a saved pattern hash.
 */
package net.alnetro.linkus.helper.view;

/** The lock is on while the current user has a pattern; see GesturePatternStore. */
public final class GestureLockHelper {

	public static boolean isLockEnabled() {
		return GestureStore.isGestureSet();
	}
}
