package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for Smack's PacketListener (forked Smack replacement).
 */
public interface PacketListener {

    void processPacket(Packet packet);
}
