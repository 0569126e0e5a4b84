/*
 * Caches child lookups per row view so a recycled row calls findViewById once per id.
 */
package net.alnetro.linkus.helper.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds child views of a list row once and keeps them in a SparseArray set as the row's tag.
 */
public final class ViewHolder {

	@SuppressWarnings("unchecked")
	public static View get(View row, int id) {
		// The row's tag must be unset or a SparseArray created here; any other tag throws
		// ClassCastException.
		SparseArray<View> holder = (SparseArray<View>) row.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			row.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = row.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
