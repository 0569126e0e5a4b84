/*
 * Holds the views of one favorite cell. FavoriteAdapter.getView fills it and stores it as the
 * cell's tag, so the static helpers can reach the views later.
 */
package net.alnetro.qinyuan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** 收藏设备适配器(ViewHolder) */
public final class FavoriteViewHolder
{
	final FavoriteAdapter	owner;
	public ImageView		icon;
	public TextView			nameView;
	public ImageView		onlineIcon;
	public View				mask;

	public FavoriteViewHolder(FavoriteAdapter favoriteAdapter)
	{
		owner = favoriteAdapter;
	}
}
