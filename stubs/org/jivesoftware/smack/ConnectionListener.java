package org.jivesoftware.smack;

/**
 * Stand-in for Smack's ConnectionListener (forked Smack replacement).
 */
public interface ConnectionListener {

    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
