/*
 * Mutable pair of an integer type code and an untyped payload, which onSignal switches on and
 * casts case by case.
 */
package net.alnetro.linkus.sdk.webrtc;

public final class SignalMessage {
    public int type;
    public Object payload;

    public SignalMessage(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

}
