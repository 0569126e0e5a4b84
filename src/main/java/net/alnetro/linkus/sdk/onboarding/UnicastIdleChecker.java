/*
 * Finishes the AP path on idle timeout, as DeviceIdleChecker does for multicast. Reached through
 * UnicastListener and its ReconnectOriginalWifiTask, it polls once a second. idleTimeoutMs after
 * the last accepted reply, it sets cancelled, releases the reconnect task's multicast lock, closes
 * the onboarder's unicast socket to end the listener's receive, and reports the device.
 */
package net.alnetro.linkus.sdk.onboarding;

import static net.alnetro.linkus.sdk.onboarding.UdpOnboarder.LOG;

final class UnicastIdleChecker implements Runnable {
    private UnicastListener owner;
    private final DeviceQrInfo info;

    UnicastIdleChecker(UnicastListener listener, DeviceQrInfo deviceQrInfo) {
        this.owner = listener;
        this.info = deviceQrInfo;
    }

    @Override
    public final void run() {
        while (!owner.owner.owner.cancelled) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - owner.owner.owner.lastReceiveTime >= owner.owner.owner.idleTimeoutMs) {
                owner.owner.owner.cancelled = true;

                owner.owner.multicastLock.release();

                owner.owner.owner.unicastSocket.close();
                owner.owner.owner.unicastSocket = null;
                LOG.info("close  datagramSocket: " + currentTime);

                owner.owner.owner.manager.onDeviceOnboarded(info);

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
