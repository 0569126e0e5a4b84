/*
 * A Smack provider that builds a WebRTCExtension from a webrtc element by storing each child
 * element's text as a property keyed by that child's tag name. Parsing starts at the parser's
 * current event and ends at the closing webrtc tag or at the end of the document.
 */
package net.alnetro.linkus.sdk.webrtc;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WebRTC扩展解析类
 *
 */
public class WebRTCExtendProvider implements PacketExtensionProvider {
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
        WebRTCExtension extension = new WebRTCExtension();
        int eventType = parser.getEventType();
        // This is the name of the latest start tag still waiting for its text; it is cleared once
        // that text or any end tag is read, so only text that directly follows a start tag is
        // stored.
        String name = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
            } else if (eventType == XmlPullParser.END_TAG) {
                name = null;
                if (WebRTCExtension.NAME.equals(parser.getName())) {
                    // Breaking here leaves the parser positioned on this extension's own closing
                    // tag.
                    break;
                }
            } else if (eventType == XmlPullParser.TEXT && name != null) {
                extension.setProperty(name, parser.getText());
                name = null;
            }
            eventType = parser.next();
        }

        return extension;
    }
}
