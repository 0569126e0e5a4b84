package org.cybergarage.upnp;

import java.util.Vector;

/**
 * Stand-in for CyberLink UPnP's DeviceList: the root devices a control point knows (synchronized).
 */
public class DeviceList extends Vector<Device> {
    public Device getDevice(int n) {
        return get(n);
    }
}
