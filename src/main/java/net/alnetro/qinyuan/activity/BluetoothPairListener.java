/*
 * Relays Bluetooth pairing events to the pairing screen: connection and failure are posted to the
 * UI thread as runnables, a started pairing stores the device id on CoreService, and success
 * closes the screen.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.listener.BleDevicePairListener;
import net.alnetro.qinyuan.service.CoreService;

final class BluetoothPairListener implements BleDevicePairListener {
	final BluetoothPairActivity activity;

	BluetoothPairListener(BluetoothPairActivity activity) {
		this.activity = activity;
	}

	@Override
	public void connected(String lid) {
		activity.runOnUiThread(new StartPairingRunnable(this));
	}

	@Override
	public void pairFailed() {
		activity.runOnUiThread(new PairFailedRunnable(this));
	}

	@Override
	public void pairStarted(String lid) {
		CoreService.pendingDeviceLid = lid;
	}

	@Override
	public void pairSuccessed(String lid) {
		activity.finish();
	}
}
