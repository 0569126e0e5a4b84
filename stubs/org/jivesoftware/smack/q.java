package org.jivesoftware.smack;

/**
 * The fork's SmackConfiguration (forked Smack replacement).
 */
public final class q {

    private static int packetReplyTimeout = 10000;

    /** Milliseconds to wait for the answer to a request. */
    public static int b() {
        return packetReplyTimeout;
    }

}
