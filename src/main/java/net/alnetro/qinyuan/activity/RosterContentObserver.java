/*
 * Reloads the roster item for VCardActivity's deviceLid from RosterItemStore whenever the observed
 * content changes and passes it to the activity; when no row is found, the activity is not called.
 */
package net.alnetro.qinyuan.activity;

import android.database.ContentObserver;
import android.os.Handler;

import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

public final class RosterContentObserver extends ContentObserver {
    final VCardActivity activity;

    public RosterContentObserver(VCardActivity vCardActivity, Handler handler) {
        super(handler);
        this.activity = vCardActivity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        RosterItemDB storedItem = RosterItemStore.findByUser(this.activity.deviceLid);
        if (storedItem != null) {
            this.activity.updateRosterItem(storedItem);
        }
    }
}
