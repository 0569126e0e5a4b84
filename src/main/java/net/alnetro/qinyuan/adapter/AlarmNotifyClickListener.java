/*
 * Click handler for an alarm from a device that is neither in the roster nor subscribed locally.
 * It asks the adapter to redraw its rows and hides the row's unread marker.
 */
package net.alnetro.qinyuan.adapter;

import android.view.View;
import android.widget.ImageView;

import net.alnetro.qinyuan.bean.AlarmInfo;

final class AlarmNotifyClickListener implements
		android.view.View.OnClickListener {
	final AlarmInfoAdapter adapter;
	private final AlarmInfo alarmInfo;
	private final ImageView icon;

	AlarmNotifyClickListener(AlarmInfoAdapter adapter,
			AlarmInfo info, ImageView readIcon) {
		this.adapter = adapter;
		alarmInfo = info;
		icon = readIcon;
	}

	@Override
	public final void onClick(View view) {
		adapter.notifyDataSetChanged();
		icon.setVisibility(View.INVISIBLE);
	}
}
