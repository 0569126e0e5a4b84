/*
 * Watches the Smack connection and refreshes the activity's device data after each successful
 * reconnection. Closing, reconnect countdowns and failed reconnections do nothing.
 */
package net.alnetro.qinyuan.activity;

import org.jivesoftware.smack.ConnectionListener;

final class DeviceConnectionListener implements ConnectionListener {

	final DeviceDataActivity activity;

	DeviceConnectionListener(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void connectionClosed() {
	}

	@Override
	public final void reconnectingIn(int seconds) {

	}

	@Override
	public final void reconnectionSuccessful() {
		activity.refreshDeviceData();
	}

	@Override
	public final void connectionClosedOnError(Exception e) {
	}

	@Override
	public final void reconnectionFailed(Exception e) {

	}

}
