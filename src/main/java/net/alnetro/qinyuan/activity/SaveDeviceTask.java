/*
 * Saves a newly filled-in device. onPreExecute shows loading and copies the nickname and chosen
 * group into the roster item. The background step registers the barcode with the server and then
 * stores the roster item. onResult opens the device detail screen and closes this one, or shows
 * the error.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.text.TextUtils;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem.DeviceCategory;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.remote.DeviceApi;

final class SaveDeviceTask extends DataLoader {
	LinkusException lastError;
	final DeviceFillActivity activity;

	public SaveDeviceTask(DeviceFillActivity activity) {
		// Each task takes a fresh request code from the activity.
		super(activity, activity.nextRequestCode());
		this.activity = activity;
	}

	private Void saveDevice() {
		try {
			ApiProvider.getDeviceApi();
			DeviceApi.addDevice(
					activity.barcodeEdit.getText().toString(),
					activity.rosterItem.LID,
					LinkusApplication.getCurrentUser().uid,
					activity.rosterItem.devicetype);
		} catch (LinkusException e) {
			// A failed server registration is only logged; the device is still saved below
			DeviceFillActivity.logger.e(e);
		}
		try {
			// For BLE items, the display name is rebuilt and the item is written only to the local
			// roster store; other items go through the SDK roster manager.
			if (activity.rosterItem.getDeviceCategory() == DeviceCategory.BLE) {
				activity.rosterItem.setDisplayName();
				RosterItemStore.updateRosterItem(activity.rosterItem);
			} else {
				ManagerFactory.getRosterManager().updateRoster(
						activity.rosterItem);
			}
		} catch (LinkusException e2) {
			DeviceFillActivity.logger.e(e2);
			// Only this second failure is kept, so it alone decides whether onResult treats the
			// save as successful.
			lastError = e2;
		}
		return null;
	}

	@Override
	protected final void onResult(Object object) {
		super.onResult(object);
		activity.hideLoading();
		if (lastError == null) {
			// RESULT_OK is set before the detail screen opens and this activity finishes, so the
			// caller learns the device was saved.
			activity.setResult(Activity.RESULT_OK);
			activity.openDeviceDetail(activity.rosterItem, HomeActivity.class);
			activity.finish();
		} else {
			activity.showError(this.lastError);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showLoading();
		activity.rosterItem.name = activity.nicknameEdit.getText().toString();
		activity.rosterItem.setDisplayName();
		// The activity's lid is added to groupNames only when it is non-empty.
		if (!TextUtils.isEmpty(this.activity.lid)) {
			activity.rosterItem.groupNames.add(activity.lid);
		}
	}

	@Override
	protected final Object loadData() {
		return saveDevice();
	}

}
