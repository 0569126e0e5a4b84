/*
 * Passes the tapped view and position to the adapter's setItemChecked, then calls
 * notifyDataSetChanged. That call redraws every visible row from the adapter's state.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Checks the tapped skin; the other rows are redrawn unchecked.
 */
final class SkinChooseItemClickListener implements AdapterView.OnItemClickListener {

	final SkinChooseActivity activity;

	SkinChooseItemClickListener(SkinChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.skinAdapter.setItemChecked(true, view, position);
		activity.skinAdapter.notifyDataSetChanged();
	}
}
