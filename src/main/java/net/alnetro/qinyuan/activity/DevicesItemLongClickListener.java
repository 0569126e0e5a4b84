/*
 * Long-press handler for the favorites grid. It stores the pressed roster item in the activity's
 * pendingItem and shows a removal prompt with the item's display name. Presses on the add slot do
 * nothing, and true is always returned so the press is consumed.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

import net.alnetro.qinyuan.R;

final class DevicesItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final DevicesActivity activity;

	DevicesItemLongClickListener(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.favoriteAdapter.isAddSlot(position)) {
			activity.pendingItem = activity.favoriteAdapter.getRosterItem(position);
			activity.showTips(String.format(activity.getString(R.string.remove_from_favorite), activity.pendingItem.displayName));
		}
		return true;
	}

}
