/*
 * Timer tick that posts a DotAnimationStep to the activity's UI thread, because the timer thread
 * must not touch views.
 */
package net.alnetro.qinyuan.activity;

import java.util.TimerTask;

final class DotAnimationTask extends TimerTask {
    final BluetoothPairActivity activity;

    DotAnimationTask(BluetoothPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new DotAnimationStep(this));
    }
}
