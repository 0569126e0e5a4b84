package org.cybergarage.upnp;

/**
 * Stand-in for CyberLink UPnP's Device: a root device found by SSDP. Its location is the
 * SSDP LOCATION header as sent (here base64 of a JSON identity, not a URL), its one service comes from the
 * X-SERVICE header.
 */
public class Device {
    final String udn;
    volatile String location;
    volatile Service service;
    volatile long seen;
    volatile long maxAge;

    Device(String udn) {
        this.udn = udn;
    }

    /** The SSDP LOCATION header. */
    public String getLocation() {
        return location;
    }

    /** The unique device name ("uuid:..."). */
    public String getUDN() {
        return udn;
    }

    /** The service with this serviceId, or null. */
    public Service getService(String serviceId) {
        Service s = service;
        return s != null && s.serviceId.equals(serviceId) ? s : null;
    }
}
