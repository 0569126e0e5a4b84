/*
 * A popup list with three rows, each an icon paired with a label, where the caller's item listener
 * receives the row position. The two arrays are paired by index, so reordering one without the
 * other mismatches icons and labels.
 */
package net.alnetro.qinyuan.view.popup;

import android.widget.AdapterView;
import android.widget.ListView;

import net.alnetro.linkus.helper.view.popup.PopupBase;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.activity.BaseActivity;

/**
 * Home's function menu: my devices, notifications, settings (rows 0, 1, 2 for the item listener).
 */
public final class HomeMenuPopup extends PopupBase {

	public HomeMenuPopup(BaseActivity activity, AdapterView.OnItemClickListener listener) {
		// Sized by the same dimension resources as the add-device popup.
		super(activity, activity.getResources().getDimensionPixelOffset(R.dimen.AddDevicePopupWidth), activity.getResources().getDimensionPixelOffset(R.dimen.AddDevicePopupHeight));
		ListView listView = (ListView) findListView();
		listView.setAdapter(createAdapter(new int[] { R.drawable.ic_online, R.drawable.ic_push, R.drawable.ic_portrait }, new int[] { R.string.my_devices, R.string.my_notification, R.string.setting }));
		listView.setOnItemClickListener(listener);
	}
}
