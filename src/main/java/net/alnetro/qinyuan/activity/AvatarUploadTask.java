/*
 * Uploads a new avatar bitmap for the roster item shown in VCardActivity, taking one of three
 * paths. For the logged-in user it goes through the roster manager, caches the bitmap under the
 * returned URL and saves that URL into the stored login user. For a BLE device it only caches the
 * bitmap locally and rewrites the stored roster row. For any other contact it calls the roster
 * manager with the contact's LID. A LinkusException is kept in error and shown once the task
 * finishes, after the avatar spinner is hidden.
 */
package net.alnetro.qinyuan.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.settings.SettingsStore;

public final class AvatarUploadTask extends DataLoader {
    final VCardActivity activity;
    Bitmap avatar;
    LinkusException error;

    public AvatarUploadTask(VCardActivity vCardActivity, Bitmap bitmap) {
        super(vCardActivity);
        this.activity = vCardActivity;
        this.avatar = bitmap;
    }

    private Void uploadAvatar() {
        try {
            // A copy built from the activity's roster item; only the BLE branch writes it back to
            // RosterItemStore.
            RosterItemDB rosterItemDB = new RosterItemDB(this.activity.rosterItem);
            if (this.activity.rosterItem.LID.equals(LinkusApplication.getCurrentUser().userBareAddress)) {
                String updateAvatar = ManagerFactory.getRosterManager().updateAvatar(this.activity.getApplicationContext(), this.avatar);
                // A null or empty URL from the server leaves both the disk cache and the stored
                // login user untouched.
                if (!TextUtils.isEmpty(updateAvatar)) {
                    try {
                        // Caching under the returned URL lets the image loader find the new
                        // picture by that key; a failed write is only logged and does not stop the
                        // settings update.
                        ImageLoader.getInstance().getDiskCache().save(updateAvatar, this.avatar);
                    } catch (IOException e) {
                        VCardActivity.logger.e(e);
                    }
                    User currentUser = LinkusApplication.getCurrentUser();
                    currentUser.avatarUrl = updateAvatar;
                    SettingsStore.getInstance().setLoginUser(currentUser);
                }
            } else if (this.activity.rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
                // BLE devices keep their avatar only in the local cache, keyed by their LID
                rosterItemDB.avatarUrl = this.activity.rosterItem.LID;
                try {
                    ImageLoader.getInstance().getDiskCache().save(rosterItemDB.avatarUrl, this.avatar);
                } catch (IOException e2) {
                    VCardActivity.logger.e(e2);
                }
                RosterItemStore.updateRosterItem(rosterItemDB);
            } else {
                rosterItemDB.avatarUrl = ManagerFactory.getRosterManager().updateAvatar(this.activity.getApplicationContext(), this.activity.rosterItem.LID, this.avatar);
            }
        } catch (LinkusException e3) {
            VCardActivity.logger.e(e3);
            // Kept so onResult can show it after the spinner is hidden; the method still returns
            // null either way.
            this.error = e3;
        }
        return null;
    }

    @Override
    protected final Object loadData() {
        return uploadAvatar();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showAvatarLoading();
    }

    @Override
    protected final void onResult(Object obj) {
        super.onResult(obj);
        this.activity.hideAvatarLoading();
        if (this.error != null) {
            this.activity.showError(this.error);
        }
    }
}
