/*
 * Posted by BluetoothPairListener so that the pairing-failed message is shown on the UI thread.
 */
package net.alnetro.qinyuan.activity;

final class PairFailedRunnable implements Runnable {
	final BluetoothPairListener pairListener;

	PairFailedRunnable(BluetoothPairListener pairListener) {
		this.pairListener = pairListener;
	}

	@Override
	public final void run() {
		BluetoothPairActivity.showPairFailed(this.pairListener.activity);
	}
}
