package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The fork's from-address filter (forked Smack replacement): the sender's bare address equals the given
 * address (case-insensitive).
 */
public class b implements PacketFilter {

    private final String address;

    public b(String address) {
        this.address = StringUtils.parseBareAddress(address);
    }

    @Override
    public boolean accept(Packet packet) {
        return packet.getFrom() != null && StringUtils.parseBareAddress(packet.getFrom()).equalsIgnoreCase(address);
    }
}
