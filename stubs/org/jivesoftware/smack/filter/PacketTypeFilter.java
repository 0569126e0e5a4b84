package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for Smack's PacketTypeFilter (forked Smack replacement): packets of a class or its subclasses.
 */
public class PacketTypeFilter implements PacketFilter {

    private final Class<? extends Packet> packetType;

    public PacketTypeFilter(Class<? extends Packet> packetType) {
        this.packetType = packetType;
    }

    @Override
    public boolean accept(Packet packet) {
        return packetType.isInstance(packet);
    }
}
