package org.cybergarage.upnp.event;

/**
 * Stand-in for the CyberLink UPnP fork's EventListener (obfuscated name): gets the SID of the subscription and
 * the raw body of each GENA NOTIFY.
 */
public interface a {
    void a(String sid, String rawNotifyBody);
}
