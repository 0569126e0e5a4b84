package net.alnetro.qinyuan.activity;

/**
 * Shows the pairing layout on the BluetoothPairActivity held by the listener.
 */
final class StartPairingRunnable implements Runnable {
    final BluetoothPairListener listener;

    StartPairingRunnable(BluetoothPairListener paramBluetoothPairListener) {
        this.listener = paramBluetoothPairListener;
    }

    @Override
    public final void run() {
        BluetoothPairActivity.showPairing(this.listener.activity);
    }
}
