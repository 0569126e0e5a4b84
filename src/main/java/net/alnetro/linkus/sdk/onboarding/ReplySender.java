/*
 * Sends the two prepared packets from the given socket, the device packet first; any exception is
 * only logged and ends the run.
 */
package net.alnetro.linkus.sdk.onboarding;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Acknowledges the device's report, to the device and by broadcast, from the socket it came in on.
 */
final class ReplySender implements Runnable {
    private final DatagramSocket socket;
    private final DatagramPacket devicePacket;
    private final DatagramPacket broadcastPacket;

    ReplySender(DatagramSocket socket, DatagramPacket dp, DatagramPacket bp) {
        this.socket = socket;
        this.devicePacket = dp;
        this.broadcastPacket = bp;
    }

    @Override
    public void run() {
        // A failure on the first send skips the broadcast as well.
        try {
            socket.send(devicePacket);
            socket.send(broadcastPacket);
        } catch (Exception e) {
            UdpOnboarder.LOG.info(e);
        }
    }
}
