package net.alnetro.qinyuan.view.popup;

import android.os.Build;
import android.widget.ListView;
import android.widget.Toast;

import net.alnetro.linkus.helper.view.popup.PopupBase;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.activity.BaseActivity;
import net.alnetro.qinyuan.activity.BluetoothPairActivity;

/**
 * An add-device menu built on PopupBase, sized from dimension resources. Its list has three rows:
 * discover devices, scan QR code and BLE search. AddDevicePopupItemListener handles the rows by
 * position, and openBluetoothPairing serves the third row.
 */
public final class AddDevicePopup extends PopupBase {

	public AddDevicePopup(BaseActivity activity) {
		super(activity, activity.getResources().getDimensionPixelOffset(R.dimen.AddDevicePopupWidth), activity.getResources().getDimensionPixelOffset(R.dimen.AddDevicePopupHeight));
	}

	@Override
	protected final void initPopup() {
		super.initPopup();
		ListView listView = (ListView) findListView();
		// The icon and string arrays are parallel, and their order sets positions 0 to 2 in
		// AddDevicePopupItemListener, so reordering here must be mirrored there.
		listView.setAdapter(createAdapter(new int[] { R.drawable.btn_search_normal, R.drawable.btn_scan_normal, R.drawable.btn_bluet_normal }, new int[] { R.string.discover_devices, R.string.scan_qrcode, R.string.ble_search }));
		listView.setOnItemClickListener(new AddDevicePopupItemListener(this));
	}

	protected final void openBluetoothPairing() {
		// BLE pairing needs API level 18 (JELLY_BEAN_MR2); older devices get a toast instead of
		// the pairing activity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Toast.makeText(activity, R.string.supoort_ble_only, Toast.LENGTH_SHORT).show();
		} else {
			activity.openActivity(BluetoothPairActivity.class);
		}
	}

}
