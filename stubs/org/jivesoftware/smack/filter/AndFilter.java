package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for Smack's AndFilter (forked Smack replacement): every filter must accept.
 */
public class AndFilter implements PacketFilter {

    private final PacketFilter[] filters;

    public AndFilter(PacketFilter... filters) {
        // Unlike Smack, which rejects null filters, no check here.
        this.filters = filters;
    }

    @Override
    public boolean accept(Packet packet) {
        for (PacketFilter filter : filters) {
            if (!filter.accept(packet)) {
                return false;
            }
        }
        return true;
    }
}
