package org.cybergarage.upnp;

/**
 * Stand-in for CyberLink UPnP's Argument (obfuscated name): an input argument of a control action.
 */
public class c {
    final String name;
    volatile String value = "";

    c(String name) {
        this.name = name;
    }

    /** Sets the value. */
    public void b(String value) {
        this.value = value == null ? "" : value;
    }
}
