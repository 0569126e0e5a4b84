package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.XMPPError;

/**
 * Stand-in for Smack's XMPPException (forked Smack replacement). A stream error is kept as its condition
 * (for example "conflict").
 */
public class XMPPException extends Exception {

    private static final long serialVersionUID = 1L;

    private XMPPError error;
    private String streamError;

    public XMPPException(String message) {
        super(message);
    }

    public XMPPException(String message, Throwable cause) {
        super(message, cause);
    }

    public XMPPException(XMPPError error) {
        super(error.toString());
        this.error = error;
    }

    public static XMPPException streamError(String condition) {
        XMPPException e = new XMPPException("stream error: " + condition);
        e.streamError = condition;
        return e;
    }

    /** Never null: a failure without a stanza error reports code 0. */
    public XMPPError getXMPPError() {
        // Smack returns null when there is no stanza error; this stub builds a code 0 error
        // instead.
        return error != null ? error : new XMPPError(0, null, getMessage());
    }

    public String getStreamError() {
        return streamError;
    }
}
