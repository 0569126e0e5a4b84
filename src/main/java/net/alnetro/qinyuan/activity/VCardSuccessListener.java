/*
 * On success, converts the returned User into a RosterItemDB and passes it to VCardActivity's
 * updateRosterItem; a null result changes nothing.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.qinyuan.bean.User;

final class VCardSuccessListener implements SuccessListener {
    final VCardActivity activity;

    VCardSuccessListener(VCardActivity vCardActivity) {
        this.activity = vCardActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        User user = (User) obj;
        if (user != null) {
            this.activity.updateRosterItem(user.toRosterItemDB());
        }
    }
}
