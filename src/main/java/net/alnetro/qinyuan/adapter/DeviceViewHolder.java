package net.alnetro.qinyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one device row of DeviceListAdapter; here localIcon is the item_local TextView.
 */
public final class DeviceViewHolder {
	
	public ImageView icon;
	
	public TextView localIcon;
	
	public TextView nameText;
	
	public TextView onlineText;
	
	public TextView offlineText;
	
	public TextView httpText;
	
	public ImageView maskIcon;
	
	public TextView statusText;
	
	public TextView tdsText;

	final DeviceListAdapter adapter;
	
	public DeviceViewHolder(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}
}
