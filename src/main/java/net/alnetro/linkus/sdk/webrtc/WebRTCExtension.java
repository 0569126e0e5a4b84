package net.alnetro.linkus.sdk.webrtc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * WebRTC的扩展节，只存储扩展信息，不做信息知识分析
 *
 */
public final class WebRTCExtension  implements PacketExtension {
    public static final String NAMESPACE = "http://webrtc.org/xmpp";
    public static final String NAME = "webrtc";
    /**
     * The map is created on the first setProperty call, so it stays null until a property is set.
     */
    private Map<String, String> properties;

    private synchronized Iterator<String> propertyKeys() {
        if (this.properties == null)
            return Collections.EMPTY_LIST.iterator();

        // The loop in toXML walks this copy, so a setProperty call on another thread cannot
        // disturb the iteration. HashMap order also means the child elements come out in no fixed
        // order.
        Map properties = Collections.unmodifiableMap(new HashMap(this.properties));
        return properties.keySet().iterator();
    }

    public final synchronized String getProperty(String name) {
        return this.properties == null ? null : this.properties.get(name);
    }

    public final synchronized void setProperty(String name, String value) {
        if (this.properties == null) {
            this.properties = new HashMap();
        }
        this.properties.put(name, value);
    }

    @Override
    public final String getElementName() {
        return NAME;
    }

    @Override
    public final String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public final String toXML() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<webrtc").append(" xmlns=\"").append(getNamespace()).append("\">");
        Iterator iter = propertyKeys();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            // The value is read again from the live map, so a value changed after the copy is
            // written with its newest value.
            String value = getProperty(name);
            buffer.append("<").append(name).append(">");
            buffer.append(StringUtils.escapeForXML(value));
            buffer.append("</").append(name).append(">");
        }
        buffer.append("</webrtc>");
        return buffer.toString();
    }
}
