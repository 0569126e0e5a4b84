package org.cybergarage.upnp.device;

/**
 * Stand-in for a listener of the CyberLink UPnP fork (obfuscated name). The control point takes it but, in this
 * replacement, has no device state events to hand it, so it calls no member.
 */
public interface d {
}
