package org.cybergarage.upnp;

/**
 * Stand-in for CyberLink UPnP's Service (obfuscated name): a service of a found device with its control and
 * event subscription URLs and the SID of its event subscription.
 */
public class f {
    final String serviceType;
    final String serviceId;
    final String controlURL;
    final String eventSubURL;
    volatile String sid;

    f(String serviceType, String serviceId, String controlURL, String eventSubURL) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.controlURL = controlURL;
        this.eventSubURL = eventSubURL;
    }

    /** A new action of this service with this name; the device refuses names it does not have. */
    public a_2 d(String name) {
        return new a_2(this, name);
    }

    /** The SID of the event subscription, or null. */
    public String j() {
        return sid;
    }

    /** Whether the control point holds an event subscription to this service. */
    public boolean m() {
        return sid != null;
    }
}
