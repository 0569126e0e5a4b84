package org.jivesoftware.smack.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for Smack's PacketExtensionProvider (forked Smack replacement). The parser stands on the
 * extension's start tag.
 */
public interface PacketExtensionProvider {

    PacketExtension parseExtension(XmlPullParser parser) throws Exception;
}
