/*
 * Removes a device from the favorites grid of DevicesActivity by clearing its favorite flag in
 * RosterItemStore. Before the work, onPreExecute switches the matching grid cell to a removing
 * look. If onResult gets an error, it shows the error and redraws the cell from the item. A null
 * item makes loadData return a LinkusException with code -1000 without touching the store.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.adapter.FavoriteAdapter;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

final class DeleteRosterItemTask extends DataLoader {
	
	final DevicesActivity activity;

	private RosterItemDB item;

	/**
	 * Found in onPreExecute and reused in onResult to restore the cell after a failure.
	 */
	private View itemView;
	
	public DeleteRosterItemTask(DevicesActivity activity, RosterItemDB item) {
		super(activity);
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	protected final Object loadData() {
		if (item == null) {
			return new LinkusException(-1000);
		}
		RosterItemStore.setFavorite(item.LID, false);
		
		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The lookup is skipped for a null item. Example: adapter index 7 with first visible
		// position 4 gives child 3.
		if (item != null) {
			// The grid child is looked up by the item's index in the adapter's item list, less the
			// first visible position.
			itemView = activity.favoriteGrid.getChildAt(activity.favoriteAdapter.getItems().indexOf(item)
					- activity.favoriteGrid.getFirstVisiblePosition());
			FavoriteAdapter.showRemoving(itemView);
		}
	}
	
	@Override
	protected final void onResult(Object result) {
		LinkusException e = (LinkusException) result;
		super.onResult(e);
		// The cell is redrawn only when an error came back; on success nothing here changes it.
		if (activity.favoriteAdapter != null && itemView != null && item != null && e != null) {
			activity.showError(e);
			FavoriteAdapter.showRosterItem(item, itemView);
		}
	}
}
