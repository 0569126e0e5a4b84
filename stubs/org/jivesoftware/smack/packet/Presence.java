package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for Smack's Presence (forked Smack replacement). The fork carries device credentials and
 * invite data as attributes of the presence element: deviceid, password, owner, uid, inviteUid, auth,
 * inviteNickname and devNickname.
 */
public class Presence extends Packet {

    public enum Type {
        available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error;

        public static Type fromString(String type) {
            return type == null ? available : valueOf(type);
        }
    }

    private Type type;
    private String status;
    private String deviceid;
    private String password;
    private boolean owner;
    private String uid;
    private String inviteUid;
    private String inviteNickname;
    private String devNickname;
    private RosterPacket.Auth auth;

    public Presence(Type type) {
        setType(type);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        // A null type becomes available here; Smack's Presence throws IllegalArgumentException.
        this.type = type == null ? Type.available : type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(String inviteUid) {
        this.inviteUid = inviteUid;
    }

    public String getInviteNickname() {
        return inviteNickname;
    }

    public void setInviteNickname(String inviteNickname) {
        this.inviteNickname = inviteNickname;
    }

    public String getDevNickname() {
        return devNickname;
    }

    public void setDevNickname(String devNickname) {
        this.devNickname = devNickname;
    }

    public RosterPacket.Auth getAuth() {
        return auth;
    }

    public void setAuth(RosterPacket.Auth auth) {
        this.auth = auth;
    }

    @Override
    public String toXML() {
        StringBuilder out = new StringBuilder("<presence");
        appendAddressAttributes(out);
        if (type != Type.available) {
            appendAttribute(out, "type", type);
        }
        appendAttribute(out, "deviceid", deviceid);
        appendAttribute(out, "password", password);
        if (owner) {
            appendAttribute(out, "owner", "true");
        }
        appendAttribute(out, "uid", uid);
        appendAttribute(out, "inviteUid", inviteUid);
        appendAttribute(out, "inviteNickname", inviteNickname);
        appendAttribute(out, "devNickname", devNickname);
        if (auth != null) {
            appendAttribute(out, "auth", auth.getValue());
        }
        // There are no priority or show elements, which Smack's Presence writes from its priority
        // and mode.
        out.append('>');
        if (status != null) {
            out.append("<status>").append(StringUtils.escapeForXML(status)).append("</status>");
        }
        return out.append(getExtensionsXML()).append("</presence>").toString();
    }
}
