/*
 * When the timer fires, sends empty message 3 to the splash activity's handler, moving the routing
 * off the timer thread onto that handler's thread.
 */
package net.alnetro.qinyuan.activity;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
    final SplashActivity activity;

    SplashTimerTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        this.activity.handler.sendEmptyMessage(3);
    }
}
