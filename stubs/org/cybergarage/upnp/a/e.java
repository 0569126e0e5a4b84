package org.cybergarage.upnp.a;

/**
 * Stand-in for CyberLink UPnP's ControlResponse (obfuscated name): the raw SOAP response of a control action.
 */
public class e {
    private final byte[] content;

    public e(byte[] content) {
        this.content = content;
    }

    /** The response body as received. */
    public byte[] e() {
        return content;
    }
}
