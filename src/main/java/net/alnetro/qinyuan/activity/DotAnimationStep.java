/*
 * Advances the pairing screen's dot animation by one step on the UI thread. It shows the dot at
 * the activity's dotIndex and moves the index forward.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class DotAnimationStep implements Runnable {
    final DotAnimationTask task;

    DotAnimationStep(DotAnimationTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Once every dot is shown, hide them all and start over
        if (this.task.activity.dotIndex == this.task.activity.dotViews.length) {
            this.task.activity.dotIndex = 0;
            for (int i = 0; i < this.task.activity.dotViews.length; i++)
                this.task.activity.dotViews[i].setVisibility(View.INVISIBLE);
        }
        View[] dotViews = this.task.activity.dotViews;
        BluetoothPairActivity activity = this.task.activity;
        // Example with three dots: index 3 wraps to 0 and all dots are hidden, then dot 0 shows
        // and the index becomes 1.
        int j = activity.dotIndex;
        activity.dotIndex = (j + 1);
        dotViews[j].setVisibility(View.VISIBLE);
    }
}
