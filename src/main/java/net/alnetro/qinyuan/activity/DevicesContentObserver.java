/*
 * Reloads the device list of DevicesActivity on every change notification, whatever selfChange is.
 * The Handler passed in sets the thread that onChange runs on.
 */
package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.os.Handler;

public final class DevicesContentObserver extends ContentObserver {

	final DevicesActivity activity;

	public DevicesContentObserver(DevicesActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		activity.loadDevices();
	}

}
