/*
 * Opens the detail screen for a clicked device row. The position is fixed when the row is bound,
 * and the item is read from the adapter's list only at click time; the adapter's context is cast
 * to BaseActivity to open it.
 */
package net.alnetro.qinyuan.adapter;

import android.view.View;

import net.alnetro.qinyuan.activity.BaseActivity;
import net.alnetro.qinyuan.activity.HomeActivity;
import net.alnetro.qinyuan.bean.RosterItemDB;

final class ItemClickListener implements View.OnClickListener {

	final DeviceListAdapter adapter;
	
	private final int position;

	ItemClickListener(DeviceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		RosterItemDB device = adapter.items.get(position);
		BaseActivity activity = (BaseActivity) adapter.context;
		activity.openDeviceDetail(device, HomeActivity.class);
	}
}
