package org.cybergarage.upnp.device;

import org.cybergarage.upnp.a_2;
import org.cybergarage.upnp.e;
import org.cybergarage.upnp.f;

/**
 * Stand-in for a listener of the CyberLink UPnP fork (obfuscated name). The control point keeps it; this
 * replacement has no device state events to hand it.
 */
public interface d {
    void a(e device, a_2 action);

    void a(e device, String name, String value);

    boolean a(e device, f service, String name, String value);
}
