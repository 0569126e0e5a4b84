package net.alnetro.linkus.sdk.onboarding;

import java.net.DatagramPacket;

/**
 * Acknowledges the device's report, to the device and by broadcast, from the listener's socket.
 */
final class MulticastReplySender implements Runnable {
    private final MulticastDeviceListener listener;
    private final DatagramPacket devicePacket;
    private final DatagramPacket broadcastPacket;

    MulticastReplySender(MulticastDeviceListener listener, DatagramPacket dp, DatagramPacket bp) {
        this.listener = listener;
        this.devicePacket = dp;
        this.broadcastPacket = bp;
    }

    @Override
    public void run() {
        try {
            listener.socket.send(devicePacket);
            listener.socket.send(broadcastPacket);
        } catch (Exception e) {
            UdpOnboarder.LOG.info(e);
        }
    }
}
