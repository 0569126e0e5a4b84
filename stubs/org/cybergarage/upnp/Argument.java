package org.cybergarage.upnp;

/**
 * Stand-in for CyberLink UPnP's Argument: an input argument of a control action.
 */
public class Argument {
    final String name;
    volatile String value = "";

    Argument(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }
}
