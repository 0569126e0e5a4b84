package org.jivesoftware.smack;

/**
 * Stand-in for Smack's SmackConfiguration (forked Smack replacement).
 */
public final class SmackConfiguration {

    private static int packetReplyTimeout = 10000;

    /** Milliseconds to wait for the answer to a request. */
    public static int getPacketReplyTimeout() {
        // Fixed at 10000 ms here; Smack defaults to 5000 and can change it.
        return packetReplyTimeout;
    }

}
