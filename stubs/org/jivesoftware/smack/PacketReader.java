package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Authentication;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.XmlElement;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.xmlpull.v1.XmlPullParser;

/**
 * Turns stanzas read as XmlElement into packets (forked Smack replacement). The child element of an IQ with a
 * registered provider, and each extension of a message or presence with one, is handed to it on a parser standing
 * on its start tag.
 */
public final class PacketReader {

    private PacketReader() {
    }

    public static Packet parse(XmlElement stanza) throws Exception {
        Packet packet;
        if ("message".equals(stanza.name)) {
            packet = parseMessage(stanza);
        } else if ("presence".equals(stanza.name)) {
            packet = parsePresence(stanza);
        } else if ("iq".equals(stanza.name)) {
            packet = parseIQ(stanza);
        } else {
            return null;
        }
        packet.setPacketID(stanza.attr("id"));
        packet.setTo(stanza.attr("to"));
        packet.setFrom(stanza.attr("from"));
        XmlElement error = stanza.child("error");
        if (error != null) {
            packet.setError(parseError(error));
        }
        return packet;
    }

    private static XmlPullParser parserAt(XmlElement element) throws Exception {
        XmlPullParser parser = XmlElement.newParser(element.toXML());
        parser.next();
        return parser;
    }

    private static void addExtensions(Packet packet, XmlElement stanza) throws Exception {
        for (XmlElement child : stanza.children) {
            PacketExtensionProvider provider = ProviderManager.getInstance().getExtensionProvider(child.name, child.namespace());
            if ("delay".equals(child.name) && "urn:xmpp:delay".equals(child.namespace())) {
                packet.addExtension(new DelayInfo(child.attr("stamp")));
            } else if (provider != null) {
                packet.addExtension(provider.parseExtension(parserAt(child)));
            }
        }
    }

    /**
     * Reads only type, body and extensions here, while Smack's message parsing also reads the
     * subject, the thread and bodies in other languages.
     */
    static Message parseMessage(XmlElement stanza) throws Exception {
        Message message = new Message();
        message.setType(Message.Type.fromString(stanza.attr("type")));
        message.setBody(stanza.childText("body"));
        addExtensions(message, stanza);
        return message;
    }

    /**
     * Priority and show (the presence mode) are not read here, unlike Smack's presence parsing,
     * which reads both.
     */
    static Presence parsePresence(XmlElement stanza) throws Exception {
        Presence presence = new Presence(Presence.Type.fromString(stanza.attr("type")));
        presence.setStatus(stanza.childText("status"));
        presence.setDeviceid(stanza.attr("deviceid"));
        presence.setPassword(stanza.attr("password"));
        presence.setOwner("true".equals(stanza.attr("owner")));
        presence.setUid(stanza.attr("uid"));
        presence.setInviteUid(stanza.attr("inviteUid"));
        presence.setInviteNickname(stanza.attr("inviteNickname"));
        presence.setDevNickname(stanza.attr("devNickname"));
        if (stanza.attr("auth") != null) {
            presence.setAuth(RosterPacket.Auth.fromInt(Integer.parseInt(stanza.attr("auth"))));
        }
        addExtensions(presence, stanza);
        return presence;
    }

    static IQ parseIQ(XmlElement stanza) throws Exception {
        IQ iq = null;
        XmlElement child = null;
        for (XmlElement element : stanza.children) {
            if (!"error".equals(element.name)) {
                child = element;
                break;
            }
        }
        if (child != null) {
            IQProvider provider = ProviderManager.getInstance().getIQProvider(child.name, child.namespace());
            if (provider != null) {
                iq = provider.parseIQ(parserAt(child));
            } else if (RosterPacket.NAMESPACE.equals(child.namespace())) {
                iq = parseRoster(child);
            } else if (Authentication.NAMESPACE.equals(child.namespace())) {
                Authentication auth = new Authentication();
                auth.setUsername(child.childText("username"));
                auth.setPassword(child.childText("password"));
                auth.setResource(child.childText("resource"));
                auth.setJid(child.childText("jid"));
                auth.setToken(child.childText("token"));
                iq = auth;
            }
        }
        if (iq == null) {
            final String childXML = child == null ? null : child.toXML();
            iq = new IQ() {
                @Override
                public String getChildElementXML() {
                    return childXML;
                }
            };
        }
        iq.setType(IQ.Type.fromString(stanza.attr("type") == null ? "get" : stanza.attr("type")));
        return iq;
    }

    public static RosterPacket parseRoster(XmlElement query) {
        RosterPacket roster = new RosterPacket();
        for (XmlElement itemElement : query.children("item")) {
            RosterPacket.Item item = new RosterPacket.Item(itemElement.attr("jid"), itemElement.attr("name"));
            if (itemElement.attr("subscription") != null) {
                item.setItemType(RosterPacket.ItemType.valueOf(itemElement.attr("subscription")));
            }
            item.setItemStatus(RosterPacket.ItemStatus.fromString(itemElement.attr("ask")));
            if (itemElement.attr("devicetype") != null) {
                item.setDevicetype(Integer.parseInt(itemElement.attr("devicetype")));
            }
            if (itemElement.attr("auth") != null) {
                item.setAuth(RosterPacket.Auth.fromInt(Integer.parseInt(itemElement.attr("auth"))));
            }
            item.setAvatar(itemElement.attr("avatar"));
            for (XmlElement group : itemElement.children("group")) {
                item.addGroupName(group.text);
            }
            roster.addRosterItem(item);
        }
        return roster;
    }

    /**
     * The error's type attribute is ignored here, while Smack reads it, and the condition is taken
     * from the last child not named text, whatever its namespace, where Smack takes it only from
     * the stanza-error namespace.
     */
    public static XMPPError parseError(XmlElement error) {
        int code = 0;
        try {
            code = Integer.parseInt(error.attr("code"));
        } catch (Exception e) {
            // no legacy code
        }
        String condition = null;
        for (XmlElement child : error.children) {
            if (!"text".equals(child.name)) {
                condition = child.name;
            }
        }
        String text = error.childText("text");
        return new XMPPError(code, condition, text == null || text.length() == 0 ? null : text);
    }
}
