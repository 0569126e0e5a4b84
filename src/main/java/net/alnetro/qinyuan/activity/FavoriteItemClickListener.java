/*
 * Updates the favorite flag and favoriteCount shared on the activity, then sets the tapped row's
 * checkbox directly rather than refreshing the adapter.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

import net.alnetro.qinyuan.bean.RosterItemDB;

/**
 * Toggles the tapped device as a favourite in memory. At most seven can be marked; a further
 * tap on an unmarked device does nothing.
 */
final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

	final AddFavoriteActivity activity;

	FavoriteItemClickListener(AddFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RosterItemDB item = activity.rosterItems.get(position);
		if (item.favorite) {
			item.favorite = false;
			activity.favoriteCount--;
		} else if (activity.favoriteCount < 7) {
			item.favorite = true;
			activity.favoriteCount++;
		}
		((FavoritePickerViewHolder) view.getTag()).checkBox.setChecked(item.favorite);
	}
}
