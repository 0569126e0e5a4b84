/*
 * Draws a roster item's avatar into VCardActivity's avatar view through the shared AvatarLoader,
 * skipping the work when the view is null.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.view.avatar.AvatarLoader;

final class UpdateAvatarViewRunnable implements Runnable {
    final VCardActivity activity;
    private final RosterItemDB rosterItem;

    UpdateAvatarViewRunnable(VCardActivity vCardActivity, RosterItemDB rosterItemDB) {
        this.activity = vCardActivity;
        this.rosterItem = rosterItemDB;
    }

    @Override
    public final void run() {
        if (this.activity.avatarView != null) {
            AvatarLoader.getInstance().displayAvatar(this.rosterItem, this.activity.avatarView);
        }
    }
}
