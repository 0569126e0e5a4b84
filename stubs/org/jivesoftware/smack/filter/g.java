package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * The fork's name for PacketTypeFilter (forked Smack replacement).
 */
public class g extends PacketTypeFilter {

    public g(Class<? extends Packet> packetType) {
        super(packetType);
    }
}
