package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for Smack's PacketExtensionFilter (forked Smack replacement).
 */
public class PacketExtensionFilter implements PacketFilter {

    private final String elementName;
    private final String namespace;

    public PacketExtensionFilter(String elementName, String namespace) {
        this.elementName = elementName;
        this.namespace = namespace;
    }

    @Override
    public boolean accept(Packet packet) {
        return packet.getExtension(elementName, namespace) != null;
    }
}
