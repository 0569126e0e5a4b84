/*
 * Receives message 3, which SplashTimerTask sends, and routes away from the splash screen: a
 * logged-in user goes home with the gesture lock marked due; otherwise the login screen opens and
 * the splash activity finishes. Other messages are ignored.
 */
package net.alnetro.qinyuan.activity;

import android.os.Handler;
import android.os.Message;

import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.service.CoreService;

final class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 3) {
            if (LinkusApplication.isLoggedIn()) {
                CoreService.setGestureLockDue(true);
                this.activity.goHome();
                return;
            }
            this.activity.goLogin();
            this.activity.finish();
        }
    }
}
