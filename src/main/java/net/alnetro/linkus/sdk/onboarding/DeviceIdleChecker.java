/*
 * Polls once a second until the onboarder is cancelled, and once no accepted device reply has
 * refreshed lastReceiveTime for idleTimeoutMs, it tears down the multicast listener and reports
 * the device it was given.
 */
package net.alnetro.linkus.sdk.onboarding;

import static net.alnetro.linkus.sdk.onboarding.UdpOnboarder.LOG;

final class DeviceIdleChecker implements Runnable {
    private MulticastDeviceListener owner;
    private final DeviceQrInfo info;

    DeviceIdleChecker(MulticastDeviceListener listener, DeviceQrInfo deviceQrInfo) {
        this.owner = listener;
        this.info = deviceQrInfo;
    }

    @Override
    public final void run() {
        while (!owner.owner.cancelled) {
            long currentTime = System.currentTimeMillis();
            // With the default 3000 ms, a last reply at t=10000 fires at the first check at or
            // after t=13000. The one-second sleep can make it up to about a second late.
            if (currentTime - owner.owner.lastReceiveTime >= owner.owner.idleTimeoutMs) {
                owner.owner.cancelled = true;
                owner.multicastLock.release();
                owner.socket.close();
                owner.socket = null;
                LOG.info("close  datagramSocket: " + currentTime);


                owner.owner.manager.onDeviceOnboarded(info);

                LOG.info("on boarding : " + info.LID);
            } else {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
