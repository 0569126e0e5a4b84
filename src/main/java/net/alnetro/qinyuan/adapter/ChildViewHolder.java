/*
 * Holds the views of one device row and is tied to the DevicesExpandableAdapter passed in. The
 * adapter reference is fixed at construction, while the view fields are public and may be
 * reassigned at any time.
 */
package net.alnetro.qinyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one device row under a group; every view field starts null and is filled
 * in by whoever inflates the row.
 */
public final class ChildViewHolder {
	
	public ImageView icon;
	
	public ImageView onlineIcon;
	
	public TextView nameText;
	
	public TextView localText;
	
	public TextView onlineText;
	
	public TextView offlineText;
	
	public TextView httpText;
	
	public ImageView maskIcon;

	/**
	 * Package-private and final, set once by the constructor, and never null unless a null adapter
	 * is passed in.
	 */
	final DevicesExpandableAdapter adapter;
	
	public ChildViewHolder(DevicesExpandableAdapter adapter) {
		this.adapter = adapter;
	}
}
