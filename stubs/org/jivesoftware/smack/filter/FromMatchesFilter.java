package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for Smack's FromMatchesFilter (forked Smack replacement): the sender's bare address equals the given
 * address (case-insensitive).
 */
public class FromMatchesFilter implements PacketFilter {

    private final String address;

    public FromMatchesFilter(String address) {
        // The resource is dropped here; Smack matches a given full address exactly.
        this.address = StringUtils.parseBareAddress(address);
    }

    @Override
    public boolean accept(Packet packet) {
        return packet.getFrom() != null && StringUtils.parseBareAddress(packet.getFrom()).equalsIgnoreCase(address);
    }
}
