package org.jivesoftware.smack.packet;

/**
 * Stand-in for Smack's PacketExtension (forked Smack replacement).
 */
public interface PacketExtension {

    String getElementName();

    String getNamespace();

    String toXML();
}
