package org.jivesoftware.smack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for Smack's PacketCollector (forked Smack replacement): queues the packets its filter accepts until it
 * is cancelled.
 */
public class PacketCollector {

    private final XMPPConnection connection;
    private final PacketFilter filter;
    /**
     * This queue has no bound here, while Smack's collector caps its queue and drops the oldest
     * packet when it is full.
     */
    private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();

    PacketCollector(XMPPConnection connection, PacketFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    void processPacket(Packet packet) {
        if (filter == null || filter.accept(packet)) {
            queue.offer(packet);
        }
    }

    /** The next packet, or null after the timeout in milliseconds. */
    public Packet nextResult(long timeout) {
        try {
            return queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public void cancel() {
        connection.removePacketCollector(this);
    }
}
