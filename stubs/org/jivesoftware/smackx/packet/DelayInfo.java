package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Stand-in for Smack's DelayInfo (forked Smack replacement): the urn:xmpp:delay extension of a stored stanza.
 */
public class DelayInfo implements PacketExtension {

    private final String stamp;

    public DelayInfo(String stamp) {
        this.stamp = stamp;
    }

    @Override
    public String getElementName() {
        return "delay";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:delay";
    }

    @Override
    public String toXML() {
        // Writes only the stamp, while Smack's DelayInfo also writes the from attribute and the
        // reason text.
        return "<delay xmlns=\"urn:xmpp:delay\"" + (stamp == null ? "" : " stamp=\"" + stamp + "\"") + "/>";
    }
}
