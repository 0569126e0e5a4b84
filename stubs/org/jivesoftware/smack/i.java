package org.jivesoftware.smack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * The fork's PacketCollector (forked Smack replacement): queues the packets its filter accepts until it
 * is cancelled.
 */
public class i {

    private final XMPPConnection connection;
    private final PacketFilter filter;
    private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();

    i(XMPPConnection connection, PacketFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    void processPacket(Packet packet) {
        if (filter == null || filter.accept(packet)) {
            queue.offer(packet);
        }
    }

    /** nextResult: the next packet, or null after the timeout in milliseconds. */
    public Packet a(long timeout) {
        try {
            return queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** cancel */
    public void a() {
        connection.removePacketCollector(this);
    }
}
