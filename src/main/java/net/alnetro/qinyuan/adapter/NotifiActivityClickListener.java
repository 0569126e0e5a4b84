/*
 * Click handler for an alarm row whose device is in the roster. It opens that device's detail
 * screen through the adapter's activity, passing NotifiActivity.class, then hides the row's unread
 * marker.
 */
package net.alnetro.qinyuan.adapter;

import android.view.View;
import android.widget.ImageView;

import net.alnetro.qinyuan.activity.NotifiActivity;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.RosterItemDB;

final class NotifiActivityClickListener implements
		android.view.View.OnClickListener {
	final AlarmInfoAdapter adapter;
	private final AlarmInfo alarmInfo;
	private final RosterItemDB rosterItem;
	private final ImageView icon;

	NotifiActivityClickListener(AlarmInfoAdapter adapter,
			RosterItemDB item, AlarmInfo info, ImageView readIcon) {
		this.adapter = adapter;
		rosterItem = item;
		alarmInfo = info;
		icon = readIcon;
	}

	@Override
	public final void onClick(View view) {
		adapter.activity.openDeviceDetail(rosterItem, NotifiActivity.class);
		// Hiding the marker only changes the view; the read flag was already saved when the row
		// was drawn.
		icon.setVisibility(View.INVISIBLE);
	}
}
