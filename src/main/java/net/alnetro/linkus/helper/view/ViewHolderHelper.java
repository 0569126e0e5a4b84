/*
 * Delegates to ViewHolder.get, sharing the same tag cache on the row.
 */
package net.alnetro.linkus.helper.view;

import android.view.View;

/** Row view lookup under the name some adapters use; see ViewHolder. */
public final class ViewHolderHelper {

	public static View get(View row, int id) {
		return ViewHolder.get(row, id);
	}
}
