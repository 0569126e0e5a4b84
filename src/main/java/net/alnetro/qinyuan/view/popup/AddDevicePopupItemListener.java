package net.alnetro.qinyuan.view.popup;

import android.view.View;
import android.widget.AdapterView;

import net.alnetro.qinyuan.activity.BaseActivity;
import net.alnetro.qinyuan.activity.OnboardingSelectDeviceActivity;

/**
 * Maps the tapped row position to its action, then dismisses the popup whatever the position,
 * including positions outside 0 to 2.
 */
final class AddDevicePopupItemListener implements AdapterView.OnItemClickListener {
	final AddDevicePopup popup;

	AddDevicePopupItemListener(AddDevicePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Positions follow the array order in AddDevicePopup.initPopup.
		switch (index) {
		case 0: {
			popup.activity.openActivity(OnboardingSelectDeviceActivity.class);
		}
			break;
		// Row 1 starts a QR scan, passing request code 13 to the activity's result handling.
		case 1: {
			((BaseActivity) popup.activity).startQrScanForResult(13);
		}
			break;
		case 2: {
			popup.openBluetoothPairing();
		}
		default:
			break;
		}
		popup.dismiss();
	}

}
