package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for Smack's PacketFilter (forked Smack replacement).
 */
public interface PacketFilter {

    boolean accept(Packet packet);
}
