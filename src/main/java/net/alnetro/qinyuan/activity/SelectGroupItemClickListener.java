/*
 * Records the tapped group in the activity's selectedIndex and redraws the list so that only that
 * row shows as checked. Tapping the header at position 0 stores -1, which leaves no row checked.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

final class SelectGroupItemClickListener implements AdapterView.OnItemClickListener {

	final SelectGroupActivity activity;

	SelectGroupItemClickListener(SelectGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The "new group" header takes list position 0, so group i sits at position i + 1.
		activity.selectedIndex = position - 1;
		// The redraw is needed because SelectGroupListAdapter reads selectedIndex in getView;
		// without it, the old check mark would stay.
		activity.groupAdapter.notifyDataSetChanged();
	}
}
