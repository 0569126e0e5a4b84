package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.view.View;

/**
 * Does the same as BluetoothSettingsListener: opens the system Bluetooth settings.
 */
final class SecondBluetoothSettingsListener implements View.OnClickListener {
    final BluetoothPairActivity activity;

    SecondBluetoothSettingsListener(BluetoothPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
    }
}
