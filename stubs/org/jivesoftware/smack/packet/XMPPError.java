package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for Smack's XMPPError (forked Smack replacement): the legacy numeric code, the condition and an
 * optional text.
 */
public class XMPPError {

    private final int code;
    private final String condition;
    private final String message;

    public XMPPError(int code, String condition, String message) {
        this.code = code;
        this.condition = condition;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /** The text, or the condition when there is none. */
    public String getMessage() {
        // Falls back to the condition when there is no text, unlike Smack, whose getMessage gives
        // only the text, so null there.
        return message != null ? message : condition;
    }

    public String toXML() {
        StringBuilder out = new StringBuilder("<error code=\"").append(code).append("\">");
        if (condition != null) {
            out.append('<').append(condition).append(" xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/>");
        }
        if (message != null) {
            out.append("<text xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\">").append(StringUtils.escapeForXML(message)).append("</text>");
        }
        return out.append("</error>").toString();
    }

    @Override
    public String toString() {
        return code + " " + getMessage();
    }
}
