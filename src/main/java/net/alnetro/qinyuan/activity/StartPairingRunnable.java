package net.alnetro.qinyuan.activity;

/**
 * Shows the pairing layout on the BluetoothPairActivity held by the listener.
 */
final class StartPairingRunnable implements Runnable {
    final BluetoothPairListener listener;

    StartPairingRunnable(BluetoothPairListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        BluetoothPairActivity.showPairing(this.listener.activity);
    }
}
