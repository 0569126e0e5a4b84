package org.cybergarage.upnp;

/**
 * Stand-in for CyberLink UPnP's Device (obfuscated name): a root device found by SSDP. Its location is the
 * SSDP LOCATION header as sent (here base64 of a JSON identity, not a URL), its one service comes from the
 * X-SERVICE header.
 */
public class e {
    final String udn;
    volatile String location;
    volatile f service;
    volatile long seen;
    volatile long maxAge;

    e(String udn) {
        this.udn = udn;
    }

    /** The SSDP LOCATION header. */
    public String j() {
        return location;
    }

    /** The unique device name ("uuid:..."). */
    public String e() {
        return udn;
    }

    /** The service with this serviceId, or null. */
    public f d(String serviceId) {
        f s = service;
        return s != null && s.serviceId.equals(serviceId) ? s : null;
    }
}
