/*
 * Feeds a grid of favorite devices that includes an add slot labelled "manager". With fewer than
 * seven items the slot follows the last item, and with seven it is position 7. Above seven,
 * getCount adds no extra cell and position 7 is still the slot. The static helpers update an
 * already-drawn cell to show a device or a removing state.
 */
package net.alnetro.qinyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.view.avatar.AvatarLoader;

/** 收藏设备适配器 */
public final class FavoriteAdapter extends BaseAdapter {
	private ArrayList<RosterItemDB> items = new ArrayList<RosterItemDB>();
	private LayoutInflater inflater;
	public AvatarLoader imageLoader;

	public FavoriteAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		imageLoader = AvatarLoader.getInstance();
	}

	/**
	 * Expects a view whose tag is a FavoriteViewHolder set by getView; a null view is ignored.
	 */
	public static void showRosterItem(RosterItemDB rosterItemDB, View view) {
		if (view != null) {
			FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) view.getTag();
			favoriteViewHolder.nameView.setText(rosterItemDB.displayName);
			favoriteViewHolder.mask.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the removing text with the mask over the cell; showRosterItem hides the mask again.
	 */
	public static void showRemoving(View view) {
		if (view != null) {
			FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) view.getTag();
			favoriteViewHolder.nameView.setText(R.string.removing);
			favoriteViewHolder.mask.setVisibility(View.VISIBLE);
		}
	}

	public final ArrayList<RosterItemDB> getItems() {
		return items;
	}

	public final void setItems(ArrayList<RosterItemDB> items) {
		this.items = items;
	}

	/**
	 * Example: with 3 items the slot is position 3; with 7 it is position 7; with 9 it is position
	 * 7, and position 8 is item 8.
	 */
	public final boolean isAddSlot(int position) {
		return (position == 7) || ((items.size() < 7) && (position == items.size()));
	}

	public final RosterItemDB getRosterItem(int position) {
		// The slot has no device, so callers get null there.
		if (isAddSlot(position)) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public int getCount() {
		// Example: 0 items give 1 cell, 7 give 8, 8 give 8 and 9 give 9.
		return items.size() > 7 ? items.size() : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getRosterItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The slot's id is 0; device cells use the item's hashCode.
		return isAddSlot(position) ? 0 : items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, so convertView is never reused and each cell gets
		// a fresh holder.
		convertView = inflater.inflate(R.layout.favorite_item, null);
		FavoriteViewHolder favoriteViewHolder = new FavoriteViewHolder(this);
		favoriteViewHolder.icon = (ImageView) convertView.findViewById(R.id.item_img);
		favoriteViewHolder.nameView = (TextView) convertView.findViewById(R.id.nickname);
		favoriteViewHolder.mask = convertView.findViewById(R.id.mask);
		favoriteViewHolder.onlineIcon = (ImageView) convertView.findViewById(R.id.online_icon);
		convertView.setTag(favoriteViewHolder);

		// The mask starts hidden; only showRemoving turns it on.
		favoriteViewHolder.mask.setVisibility(View.GONE);

		if (isAddSlot(position)) {
			favoriteViewHolder.nameView.setText(R.string.manager);
			favoriteViewHolder.icon.setImageResource(R.drawable.ic_favorite);
			favoriteViewHolder.onlineIcon.setVisibility(View.GONE);
		} else if (position < items.size()) {
			favoriteViewHolder.nameView.setText(getRosterItem(position).displayName);
			imageLoader.displayAvatar(getRosterItem(position), favoriteViewHolder.icon);
			// A cell shows the online dot when presence is available or the device is local; HTTP
			// devices are not checked here.
			if (PresenceManager.isAvailable(getRosterItem(position))) {
				favoriteViewHolder.onlineIcon.setVisibility(View.VISIBLE);
			} else if (ManagerFactory.getDeviceManager().isLocalDevice(getRosterItem(position).LID))
				favoriteViewHolder.onlineIcon.setVisibility(View.VISIBLE);
			else {
				favoriteViewHolder.onlineIcon.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
}
