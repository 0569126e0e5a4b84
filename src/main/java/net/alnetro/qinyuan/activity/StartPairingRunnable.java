package net.alnetro.qinyuan.activity;

/**
 * Starts pairing on the BluetoothPairActivity held by the listener.
 */
final class StartPairingRunnable implements Runnable {
    final BluetoothPairListener listener;

    StartPairingRunnable(BluetoothPairListener paramBluetoothPairListener) {
        this.listener = paramBluetoothPairListener;
    }

    @Override
    public final void run() {
        BluetoothPairActivity.startPairing(this.listener.activity);
    }
}
