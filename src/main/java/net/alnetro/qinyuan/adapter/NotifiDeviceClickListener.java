/*
 * Click handler for an alarm row whose device is a subscribed local device. It opens the detail
 * screen for the roster item the adapter built from the local record, passing
 * NotifiActivity.class, then hides the unread marker.
 */
package net.alnetro.qinyuan.adapter;

import android.view.View;
import android.widget.ImageView;

import net.alnetro.qinyuan.activity.NotifiActivity;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.RosterItemDB;

final class NotifiDeviceClickListener implements
		android.view.View.OnClickListener {
	final AlarmInfoAdapter adapter;
	private final AlarmInfo alarmInfo;
	private final RosterItemDB rosterItem;
	private final ImageView icon;

	NotifiDeviceClickListener(AlarmInfoAdapter adapter,
			RosterItemDB item, AlarmInfo info, ImageView readIcon) {
		this.adapter = adapter;
		rosterItem = item;
		alarmInfo = info;
		icon = readIcon;
	}

	@Override
	public final void onClick(View view) {
		adapter.activity.openDeviceDetail(rosterItem, NotifiActivity.class);
		// Only the view changes here; the adapter stored the read flag while drawing the row.
		icon.setVisibility(View.INVISIBLE);
	}
}
