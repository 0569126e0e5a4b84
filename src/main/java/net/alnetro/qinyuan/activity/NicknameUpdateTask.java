/*
 * Changes a roster item's nickname on a background load, choosing the path by whose item it is.
 * For the logged-in user the name goes to the roster manager and then into the stored login user.
 * For a BLE device only the local roster row is rewritten, with its display name set again. For
 * any other contact the roster manager is called with the item's LID. A LinkusException is kept in
 * error and shown when the task finishes, before the nickname spinner is hidden.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.settings.SettingsStore;

public final class NicknameUpdateTask extends DataLoader {
    final VCardActivity activity;
    LinkusException error;
    private String nickname;
    private RosterItemDB rosterItem;

    public NicknameUpdateTask(VCardActivity vCardActivity, RosterItemDB rosterItemDB, String nickname) {
        super(vCardActivity);
        this.activity = vCardActivity;
        this.rosterItem = rosterItemDB;
        this.nickname = nickname;
    }

    private Void updateNickname() {
        RosterItemDB rosterItemDB;
        if (this.rosterItem.LID.equals(LinkusApplication.getCurrentUser().userBareAddress)) {
            try {
                ManagerFactory.getRosterManager().updateName(this.nickname);
                User currentUser = LinkusApplication.getCurrentUser();
                // Reached only after updateName returns without throwing, so a server failure
                // leaves the old nickname in the stored login user.
                currentUser.nickname = this.nickname;
                SettingsStore.getInstance().setLoginUser(currentUser);
            } catch (LinkusException e) {
                VCardActivity.logger.e(e);
                this.error = e;
            }
        } else if (this.rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
            rosterItemDB = new RosterItemDB(this.rosterItem);
            rosterItemDB.name = this.nickname;
            rosterItemDB.setDisplayName();
            // This BLE path makes no roster manager call and never sets error.
            RosterItemStore.updateRosterItem(rosterItemDB);
        } else {
            try {
                ManagerFactory.getRosterManager().updateName(this.rosterItem.LID, this.nickname);
            } catch (LinkusException e2) {
                VCardActivity.logger.e(e2);
                this.error = e2;
            }
        }
        return null;
    }

    @Override
    protected final Object loadData() {
        return updateNickname();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showNicknameLoading();
    }

    @Override
    protected final void onResult(Object obj) {
        super.onResult(obj);
        if (this.error != null) {
            this.activity.showError(this.error);
        }
        this.activity.hideNicknameLoading();
    }
}
