/*
 * A plain holder filled by FavoritePickerAdapter.getView and read back by
 * FavoriteItemClickListener, which updates checkBox through the row view's tag.
 */
package net.alnetro.qinyuan.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views and is stored as the row view's tag, so recycled rows skip findViewById.
 */
public final class FavoritePickerViewHolder {
	final AddFavoriteActivity activity;
	public ImageView avatar;
	public TextView nickname;
	public CheckBox checkBox;

	public FavoritePickerViewHolder(AddFavoriteActivity activity) {
		this.activity = activity;
	}
}
