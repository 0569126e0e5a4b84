package org.cybergarage.upnp;

/**
 * Stand-in for CyberLink UPnP's Service: a service of a found device with its control and
 * event subscription URLs and the SID of its event subscription.
 */
public class Service {
    final String serviceType;
    final String serviceId;
    final String controlURL;
    final String eventSubURL;
    volatile String sid;

    Service(String serviceType, String serviceId, String controlURL, String eventSubURL) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.controlURL = controlURL;
        this.eventSubURL = eventSubURL;
    }

    /** A new action of this service with this name; the device refuses names it does not have. */
    public Action getAction(String name) {
        return new Action(this, name);
    }

    /** The SID of the event subscription, or null. */
    public String getSID() {
        return sid;
    }

    /** Whether the control point holds an event subscription to this service. */
    public boolean isSubscribed() {
        return sid != null;
    }
}
