/*
 * Callback that ClearEditText calls after its icon empties the text.
 */
package net.alnetro.linkus.helper.view;

/** Told when the user clears a ClearEditText with its clear icon. */
public interface OnClearListener {
	void onClear();
}
