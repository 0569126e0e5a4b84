/*
 * Writes a roster item's displayName into VCardActivity's nickname text view, doing nothing when
 * that view is null.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.bean.RosterItemDB;

final class SetNameRunnable implements Runnable {
    final VCardActivity activity;
    private final RosterItemDB rosterItem;

    SetNameRunnable(VCardActivity vCardActivity, RosterItemDB rosterItemDB) {
        this.activity = vCardActivity;
        this.rosterItem = rosterItemDB;
    }

    @Override
    public final void run() {
        if (this.activity.nicknameText != null) {
            this.activity.nicknameText.setText(this.rosterItem.displayName);
        }
    }
}
