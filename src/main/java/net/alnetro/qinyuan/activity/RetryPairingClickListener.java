/*
 * Click listener holding the pairing activity. Each click calls its startPairing method directly.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Restarts pairing through BluetoothPairActivity.startPairing.
 */
final class RetryPairingClickListener implements View.OnClickListener {
    final BluetoothPairActivity activity;

    RetryPairingClickListener(BluetoothPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startPairing();
    }
}
