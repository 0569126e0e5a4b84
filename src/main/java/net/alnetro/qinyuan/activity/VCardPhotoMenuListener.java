/*
 * Handles the photo source menu on the contact card: the photograph item starts a camera capture
 * and the album item starts picking an image; any other id is ignored.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.listener.MenuItemListener;

final class VCardPhotoMenuListener implements MenuItemListener {
    final VCardActivity activity;

    VCardPhotoMenuListener(VCardActivity vCardActivity) {
        this.activity = vCardActivity;
    }

    @Override
    public final void onMenuItemClick(int id) {
        switch (id) {
            case R.id.photograph:
                this.activity.captureImage();
                return;
            case R.id.from_photo_album:
                this.activity.pickImage();
                return;
            default:
                return;
        }
    }
}
