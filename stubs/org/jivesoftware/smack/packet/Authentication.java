package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for Smack's Authentication (forked Smack replacement): legacy jabber:iq:auth. The fork's
 * result carries the bound full JID and a session token.
 */
public class Authentication extends IQ {

    public static final String NAMESPACE = "jabber:iq:auth";

    private String username;
    private String password;
    private String resource;
    private String jid;
    private String token;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder out = new StringBuilder("<query xmlns=\"" + NAMESPACE + "\">");
        append(out, "username", username);
        // There is no digest element, so the password is always sent as text; Smack's
        // Authentication also offers a digest.
        append(out, "password", password);
        append(out, "resource", resource);
        append(out, "jid", jid);
        append(out, "token", token);
        return out.append("</query>").toString();
    }

    private static void append(StringBuilder out, String name, String value) {
        if (value != null) {
            out.append('<').append(name).append('>').append(StringUtils.escapeForXML(value)).append("</").append(name).append('>');
        }
    }
}
