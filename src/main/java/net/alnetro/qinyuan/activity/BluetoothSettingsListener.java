/*
 * Opens the system Bluetooth settings screen from the held BluetoothPairActivity whenever its view
 * is clicked, using the platform settings action string.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.view.View;

final class BluetoothSettingsListener implements View.OnClickListener {
    final BluetoothPairActivity activity;

    BluetoothSettingsListener(BluetoothPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
    }
}
