package org.cybergarage.upnp.event;

/**
 * Stand-in for the CyberLink UPnP fork's EventListener: gets the SID of the subscription and
 * the raw body of each GENA NOTIFY.
 */
public interface EventListener {
    void eventNotifyReceived(String sid, String rawNotifyBody);
}
