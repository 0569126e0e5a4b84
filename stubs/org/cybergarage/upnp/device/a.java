package org.cybergarage.upnp.device;

import org.cybergarage.upnp.e;

/**
 * Stand-in for CyberLink UPnP's DeviceChangeListener (obfuscated name): a root device was added, removed
 * (byebye or expired) or announced again with a new location or service address.
 */
public interface a {
    void a(e device);

    void b(e device);

    void c(e device);
}
