package net.alnetro.qinyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one group row; every view field starts null and is filled in by whoever
 * inflates the row.
 */
public final class GroupHolder {
	
	public ImageView icon;
	
	public ImageView localIcon;
	
	public TextView nameText;
	
	public TextView onlineText;
	
	public TextView offlineText;
	
	public TextView httpText;
	
	public TextView maskIcon;
	
	public ImageView statusIcon;

	final DevicesExpandableAdapter adapter;
	
	public GroupHolder(DevicesExpandableAdapter adapter) {
		this.adapter = adapter;
	}
}
