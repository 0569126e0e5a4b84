package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.listener.PositionListener;

/**
 * The index values are the menu's view ids, not list positions.
 */
final class VCardPhotoMenuListener implements PositionListener {
    final VCardActivity activity;

    VCardPhotoMenuListener(VCardActivity vCardActivity) {
        this.activity = vCardActivity;
    }

    @Override
    public final void onIndexChanged(int index) {
        switch (index) {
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
