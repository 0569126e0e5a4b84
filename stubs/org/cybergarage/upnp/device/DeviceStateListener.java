package org.cybergarage.upnp.device;

/**
 * Stand-in for the device state listener of the CyberLink UPnP fork. The control point takes it but, in this
 * replacement, has no device state events to hand it, so it calls no member.
 */
public interface DeviceStateListener {
}
