package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * The fork's PacketIDFilter (forked Smack replacement).
 */
public class f implements PacketFilter {

    private final String packetID;

    public f(String packetID) {
        this.packetID = packetID;
    }

    @Override
    public boolean accept(Packet packet) {
        return packetID.equals(packet.getPacketID());
    }
}
