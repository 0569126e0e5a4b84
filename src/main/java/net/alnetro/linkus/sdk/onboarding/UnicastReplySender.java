package net.alnetro.linkus.sdk.onboarding;

import java.net.DatagramPacket;

/**
 * Acknowledges the device's report, to the device and by broadcast, from the unicast socket.
 */
final class UnicastReplySender implements Runnable {
    private final UnicastListener listener;
    private final DatagramPacket devicePacket;
    private final DatagramPacket broadcastPacket;

    UnicastReplySender(UnicastListener listener, DatagramPacket dp, DatagramPacket bp) {
        this.listener = listener;
        this.devicePacket = dp;
        this.broadcastPacket = bp;
    }

    @Override
    public void run() {
        try {
            listener.owner.owner.unicastSocket.send(devicePacket);
            listener.owner.owner.unicastSocket.send(broadcastPacket);
        } catch (Exception e) {
            UdpOnboarder.LOG.info(e);
        }
    }
}
