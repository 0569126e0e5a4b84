/*
 * Click handler for an authorization-invite alarm row. It asks the adapter to open the accept
 * screen for that alarm, then hides the row's unread marker.
 */
package net.alnetro.qinyuan.adapter;

import android.view.View;
import android.widget.ImageView;

import net.alnetro.qinyuan.bean.AlarmInfo;

final class AlarmAcceptClickListener implements
		android.view.View.OnClickListener {
	final AlarmInfoAdapter adapter;
	private final AlarmInfo alarmInfo;
	private final ImageView icon;

	AlarmAcceptClickListener(AlarmInfoAdapter adapter,
			AlarmInfo info, ImageView readIcon) {
		this.adapter = adapter;
		alarmInfo = info;
		icon = readIcon;
	}

	@Override
	public final void onClick(View view) {
		adapter.openAuthAccept(alarmInfo);
		icon.setVisibility(View.INVISIBLE);
	}
}
