/*
 * Fetches the device-type list through the device API and installs a DeviceTypeAdapter over it on
 * the activity's list view. onPreExecute clears any earlier error and shows the loading state.
 * loadData makes the call and keeps a caught LinkusException in the error field. onResult reads
 * that field to choose between showing the error and showing the list.
 */
package net.alnetro.qinyuan.activity;

import java.util.ArrayList;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.adapter.DeviceTypeAdapter;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.remote.ApiProvider;

/**
 * Loads the device types from the server and lists them, marking the types that have a skin
 * update.
 */
final class LoadDeviceTypesTask extends DataLoader {

	final SkinMgrAllDeviceActivity activity;

	/**
	 * Set only by loadData. onResult tests this field rather than the result, because a failed
	 * call also returns null.
	 */
	private LinkusException error;

	LoadDeviceTypesTask(SkinMgrAllDeviceActivity activity) {
		super(activity, 0);
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Cleared before each run so that a failure from an earlier run cannot hide a later
		// success.
		error = null;
		activity.showLoading();
	}

	@Override
	protected final Object loadData() {
		try {
			return ApiProvider.getDeviceApi().getDeviceTypes();
		} catch (LinkusException e) {
			SkinMgrAllDeviceActivity.logger.w(e);
			error = e;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onResult(Object result) {
		super.onResult(result);
		if (error != null) {
			activity.showLoadError(error);
			return;
		}
		// The adapter also gets the activity's updatedDeviceTypes. The cast is unchecked, so
		// loadData must return an ArrayList of DeviceType.
		activity.deviceAdapter = new DeviceTypeAdapter(activity, (ArrayList<DeviceType>) result, activity.updatedDeviceTypes);
		activity.deviceListView.setAdapter(activity.deviceAdapter);
		// On the error path, the loading state is left to showLoadError.
		activity.hideLoading();
	}
}
