package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for Smack's PacketIDFilter (forked Smack replacement).
 */
public class PacketIDFilter implements PacketFilter {

    private final String packetID;

    public PacketIDFilter(String packetID) {
        // No null check here; Smack rejects a null ID.
        this.packetID = packetID;
    }

    @Override
    public boolean accept(Packet packet) {
        return packetID.equals(packet.getPacketID());
    }
}
