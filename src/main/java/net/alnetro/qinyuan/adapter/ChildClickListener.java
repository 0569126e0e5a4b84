/*
 * Click handler for a device row in the grouped device list. At click time it looks the device up
 * again by group and child position and opens its detail screen from the adapter's context, which
 * must be a BaseActivity.
 */
package net.alnetro.qinyuan.adapter;

import android.view.View;

import net.alnetro.qinyuan.activity.BaseActivity;
import net.alnetro.qinyuan.activity.HomeActivity;

/** 设备列表点击进入设备详情 */
final class ChildClickListener implements android.view.View.OnClickListener {
	final DevicesExpandableAdapter owner;
	private final int groupPosition;
	private final int childPosition;

	ChildClickListener(DevicesExpandableAdapter adapter, int groupPos, int childPos) {
		owner = adapter;
		groupPosition = groupPos;
		childPosition = childPos;
	}

	@Override
	public final void onClick(View view) {
		((BaseActivity) owner.context).openDeviceDetail(owner.getRosterItem(groupPosition, childPosition), HomeActivity.class);
	}

}
