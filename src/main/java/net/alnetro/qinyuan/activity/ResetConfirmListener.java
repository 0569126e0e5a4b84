/*
 * Positive-button handler of the factory-reset ConfirmDialog built by DetailClickListener. It
 * reaches the DetailActivity through that listener's activity field.
 */
package net.alnetro.qinyuan.activity;

import android.content.DialogInterface;

final class ResetConfirmListener implements DialogInterface.OnClickListener {
    final DetailClickListener clickListener;

    ResetConfirmListener(DetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the reset dialog, then starts FactoryResetTask and keeps it in resetTask.
        if (this.clickListener.activity.resetDialog != null)
            this.clickListener.activity.resetDialog.dismiss();
        // Each confirmation creates a new FactoryResetTask, replacing any earlier one held in
        // resetTask.
        this.clickListener.activity.resetTask = new FactoryResetTask(this.clickListener.activity);
        this.clickListener.activity.resetTask.start();
    }
}
