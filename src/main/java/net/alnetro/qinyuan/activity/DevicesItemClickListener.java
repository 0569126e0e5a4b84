/*
 * Item-click handler for the favorites grid. A tap on the adapter's add slot starts the
 * add-favorite flow; a tap on any other cell opens the detail screen for the roster item at that
 * position.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

final class DevicesItemClickListener implements AdapterView.OnItemClickListener {

	final DevicesActivity activity;

	DevicesItemClickListener(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.favoriteAdapter.isAddSlot(position)) {
			activity.goAddFavorite();
		} else {
			activity.openDeviceDetail(activity.favoriteAdapter.getRosterItem(position), DevicesActivity.class);
		}
	}

}
