package org.webrtc;

/**
 * Plain stand-in for the WebRTC media engine (org.webrtc), which this machine can't run: an offer or answer SDP.
 */
public class SessionDescription {

    public enum Type {
        /**
         * Lacks WebRTC's PRANSWER type.
         */
        OFFER, ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
