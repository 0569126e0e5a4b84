/*
 * Callbacks of LockPatternView; onPatternDetected gets a copy of the cells in drawing order, never
 * an empty list.
 */
package net.alnetro.linkus.helper.view;

import java.util.List;

/** Told by LockPatternView when a pattern is started, cleared and finished. */
public interface OnPatternListener {
	void onPatternStart();

	void onPatternCleared();

	void onPatternDetected(List<PatternCell> pattern);
}
