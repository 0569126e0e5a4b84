/*
 * Handles taps on the device-type list: it takes the DeviceType at the tapped position from the
 * parent and opens that type's skin list.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

import net.alnetro.qinyuan.bean.DeviceType;

/**
 * Opens the skin list of the tapped device type.
 */
final class SkinMgrDeviceItemClickListener implements AdapterView.OnItemClickListener {

	final SkinMgrAllDeviceActivity activity;

	SkinMgrDeviceItemClickListener(SkinMgrAllDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition reads from the list's adapter, so this cast holds only while that
		// adapter serves DeviceType items.
		activity.openDeviceSkinList((DeviceType) parent.getItemAtPosition(position));
	}
}
