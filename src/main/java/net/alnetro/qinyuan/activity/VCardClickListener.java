/*
 * Dispatches taps on the contact card screen by view id. The QR code row shows the QR code, the
 * Weixin QR row opens Weixin, both avatar views open the photo picker, and the nickname row starts
 * editing with the current text. Avatar and nickname actions are skipped when rejectIfLocalDevice
 * returns true for the shown roster item.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;

final class VCardClickListener implements View.OnClickListener {
    final VCardActivity activity;

    VCardClickListener(VCardActivity vCardActivity) {
        this.activity = vCardActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.qr_code_layout:
                this.activity.showQrCode();
                return;
            case R.id.weixin_qr_code_layout:
                this.activity.openWeixin();
                return;
            case R.id.avatar:
            case R.id.avatar_layout:
                if (!this.activity.rejectIfLocalDevice(this.activity.rosterItem)) {
                    if (this.activity.avatarView != null) {
                        // Hides the soft keyboard with the avatar view's window token before the
                        // picker shows; skipped when that view is null.
                        this.activity.hideKeyboard(this.activity.avatarView.getWindowToken());
                    }
                    this.activity.showPhotoPicker();
                    return;
                }
                return;
            case R.id.nickname_layout:
                if (!this.activity.rejectIfLocalDevice(this.activity.rosterItem)) {
                    this.activity.startNicknameEdit(this.activity.nicknameText.getText().toString());
                    return;
                }
                return;
            default:
                return;
        }
    }
}
