package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for Smack's Message (forked Smack replacement).
 */
public class Message extends Packet {

    public enum Type {
        normal, chat, groupchat, headline, error;

        public static Type fromString(String type) {
            try {
                return type == null ? normal : valueOf(type);
            } catch (IllegalArgumentException e) {
                return normal;
            }
        }
    }

    private Type type = Type.normal;
    private String body;

    public void setType(Type type) {
        // A null type becomes normal here; Smack's Message throws IllegalArgumentException.
        this.type = type == null ? Type.normal : type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toXML() {
        StringBuilder out = new StringBuilder("<message");
        appendAddressAttributes(out);
        if (type != Type.normal) {
            appendAttribute(out, "type", type);
        }
        out.append('>');
        // There are no subject or thread elements, which Smack's Message also writes.
        if (body != null) {
            out.append("<body>").append(StringUtils.escapeForXML(body)).append("</body>");
        }
        return out.append(getExtensionsXML()).append("</message>").toString();
    }
}
