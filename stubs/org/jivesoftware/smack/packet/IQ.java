package org.jivesoftware.smack.packet;

/**
 * Stand-in for Smack's IQ (forked Smack replacement).
 */
public abstract class IQ extends Packet {

    public enum Type {
        GET, SET, RESULT, ERROR;

        public static Type fromString(String type) {
            // An unknown type throws IllegalArgumentException here; Smack's fromString returns
            // null.
            return type == null ? null : valueOf(type.toUpperCase(java.util.Locale.ROOT));
        }

        @Override
        public String toString() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private Type type = Type.GET;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type == null ? Type.GET : type;
    }

    /** The child element, or null for none. */
    public abstract String getChildElementXML();

    @Override
    public String toXML() {
        StringBuilder out = new StringBuilder("<iq");
        appendAddressAttributes(out);
        appendAttribute(out, "type", type);
        out.append('>');
        String child = getChildElementXML();
        if (child != null) {
            out.append(child);
        }
        return out.append(getExtensionsXML()).append("</iq>").toString();
    }

    /** An empty result addressed back to the sender of the request. */
    public static IQ createResultIQ(IQ request) {
        // Any request type is accepted here, while Smack's createResultIQ throws unless the type
        // is GET or SET.
        IQ result = new IQ() {
            @Override
            public String getChildElementXML() {
                return null;
            }
        };
        result.setType(Type.RESULT);
        result.setPacketID(request.getPacketID());
        result.setFrom(request.getTo());
        result.setTo(request.getFrom());
        return result;
    }
}
