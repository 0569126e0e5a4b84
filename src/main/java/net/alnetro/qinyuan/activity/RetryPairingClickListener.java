package net.alnetro.qinyuan.activity;

import android.view.View;

/**
 * Restarts pairing through BluetoothPairActivity.startPairing.
 */
final class RetryPairingClickListener implements View.OnClickListener {
    final BluetoothPairActivity activity;

    RetryPairingClickListener(BluetoothPairActivity paramBluetoothPairActivity) {
        this.activity = paramBluetoothPairActivity;
    }

    @Override
    public final void onClick(View paramView) {
        this.activity.startPairing();
    }
}
