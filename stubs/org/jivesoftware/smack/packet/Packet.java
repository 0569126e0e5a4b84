package org.jivesoftware.smack.packet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for Smack's Packet (forked Smack replacement): id, addresses, error and extensions.
 */
public abstract class Packet {

    private static final String prefix = StringUtils.randomString(5) + "-";
    private static final AtomicLong id = new AtomicLong();

    private String packetID;
    private String to;
    private String from;
    private XMPPError error;
    private final List<PacketExtension> extensions = new CopyOnWriteArrayList<PacketExtension>();

    public static String nextID() {
        return prefix + id.incrementAndGet();
    }

    public String getPacketID() {
        if (packetID == null) {
            packetID = nextID();
        }
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public XMPPError getError() {
        return error;
    }

    public void setError(XMPPError error) {
        this.error = error;
    }

    public PacketExtension getExtension(String elementName, String namespace) {
        for (PacketExtension extension : extensions) {
            // A null namespace matches any extension here, while Smack's getExtension returns null
            // when the namespace is null.
            if ((elementName == null || elementName.equals(extension.getElementName()))
                    && (namespace == null || namespace.equals(extension.getNamespace()))) {
                return extension;
            }
        }
        return null;
    }

    public void addExtension(PacketExtension extension) {
        extensions.add(extension);
    }

    public abstract String toXML();

    /** id, to and from attributes. */
    protected void appendAddressAttributes(StringBuilder out) {
        appendAttribute(out, "id", getPacketID());
        appendAttribute(out, "to", to);
        appendAttribute(out, "from", from);
    }

    /** The error and the extensions. */
    protected String getExtensionsXML() {
        StringBuilder out = new StringBuilder();
        if (error != null) {
            out.append(error.toXML());
        }
        for (PacketExtension extension : extensions) {
            out.append(extension.toXML());
        }
        return out.toString();
    }

    protected static void appendAttribute(StringBuilder out, String name, Object value) {
        if (value != null) {
            out.append(' ').append(name).append("=\"").append(StringUtils.escapeForXML(value.toString())).append('"');
        }
    }
}
