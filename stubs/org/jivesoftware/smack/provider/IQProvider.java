package org.jivesoftware.smack.provider;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for Smack's IQProvider (forked Smack replacement). The parser stands on the child element's
 * start tag and is left on its end tag.
 */
public interface IQProvider {

    IQ parseIQ(XmlPullParser parser) throws Exception;
}
