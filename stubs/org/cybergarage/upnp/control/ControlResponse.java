package org.cybergarage.upnp.control;

/**
 * Stand-in for CyberLink UPnP's ControlResponse: the raw SOAP response of a control action.
 */
public class ControlResponse {
    private final byte[] content;

    public ControlResponse(byte[] content) {
        this.content = content;
    }

    /** The response body as received. */
    public byte[] getContent() {
        return content;
    }
}
