/*
 * Positive-button handler of the reboot ConfirmDialog built by DetailClickListener. It reaches the
 * DetailActivity through that listener's activity field.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class RebootConfirmListener implements DialogInterface.OnClickListener {
    final DetailClickListener clickListener;

    RebootConfirmListener(DetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the reboot dialog, then starts RebootTask and keeps it in rebootTask.
        if (this.clickListener.activity.rebootDialog != null)
            this.clickListener.activity.rebootDialog.dismiss();
        // Each confirmation creates a new RebootTask, replacing any earlier one held in
        // rebootTask.
        this.clickListener.activity.rebootTask = new RebootTask(this.clickListener.activity);
        this.clickListener.activity.rebootTask.start();
    }
}
