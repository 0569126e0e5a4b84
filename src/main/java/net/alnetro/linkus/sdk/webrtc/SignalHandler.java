/*
 * Callback that receives SignalMessage commands, implemented by WebrtcXmppClient.
 */
package net.alnetro.linkus.sdk.webrtc;

public abstract interface SignalHandler {
    public abstract void onSignal(SignalMessage msg);
}
