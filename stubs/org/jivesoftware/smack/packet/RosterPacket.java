package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for Smack's RosterPacket (forked Smack replacement), jabber:iq:roster. The fork's items carry
 * the attributes devicetype, auth and avatar.
 */
public class RosterPacket extends IQ {

    public static final String NAMESPACE = "jabber:iq:roster";

    /** A user's right on a device: 1 owner, 2 read and write, 3 read only. */
    public enum Auth {
        owner(1), write(2), read(3);

        private final int value;

        Auth(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** null for a value that is no right (0 or unknown). */
        public static Auth fromInt(int value) {
            for (Auth auth : values()) {
                if (auth.value == value) {
                    return auth;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public enum ItemType {
        none, to, from, both, remove
    }

    public enum ItemStatus {
        SUBSCRIPTION_PENDING("subscribe"), UNSUBSCRIPTION_PENDING("unsubscribe");

        private final String value;

        ItemStatus(String value) {
            this.value = value;
        }

        public static ItemStatus fromString(String value) {
            for (ItemStatus status : values()) {
                // The match is exact and case-sensitive here, while Smack lowercases the value
                // before comparing.
                if (status.value.equals(value)) {
                    return status;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static class Item {

        private final String user;
        private String name;
        private ItemType itemType;
        private ItemStatus itemStatus;
        private int devicetype;
        private Auth auth;
        private String avatar;
        private final Set<String> groupNames = new LinkedHashSet<String>();

        public Item(String user, String name) {
            this.user = user;
            this.name = name;
        }

        public String getUser() {
            return user;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ItemType getItemType() {
            return itemType;
        }

        public void setItemType(ItemType itemType) {
            this.itemType = itemType;
        }

        public ItemStatus getItemStatus() {
            return itemStatus;
        }

        public void setItemStatus(ItemStatus itemStatus) {
            this.itemStatus = itemStatus;
        }

        public Set<String> getGroupNames() {
            // This returns the live set, so callers can change the item's groups; Smack returns an
            // unmodifiable view.
            return groupNames;
        }

        public void addGroupName(String groupName) {
            groupNames.add(groupName);
        }

        /** Sets the device type. */
        public void setDevicetype(int devicetype) {
            this.devicetype = devicetype;
        }

        /** Sets the auth. */
        public void setAuth(Auth auth) {
            this.auth = auth;
        }

        public int getDevicetype() {
            return devicetype;
        }

        public Auth getAuth() {
            return auth;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String toXML() {
            StringBuilder out = new StringBuilder("<item");
            appendAttribute(out, "jid", user);
            appendAttribute(out, "name", name);
            appendAttribute(out, "subscription", itemType);
            appendAttribute(out, "ask", itemStatus);
            if (devicetype != 0) {
                appendAttribute(out, "devicetype", devicetype);
            }
            if (auth != null) {
                appendAttribute(out, "auth", auth.getValue());
            }
            appendAttribute(out, "avatar", avatar);
            out.append('>');
            for (String group : groupNames) {
                out.append("<group>").append(StringUtils.escapeForXML(group)).append("</group>");
            }
            return out.append("</item>").toString();
        }
    }

    private final List<Item> rosterItems = new ArrayList<Item>();

    public void addRosterItem(Item item) {
        synchronized (rosterItems) {
            rosterItems.add(item);
        }
    }

    public int getRosterItemCount() {
        synchronized (rosterItems) {
            return rosterItems.size();
        }
    }

    public Collection<Item> getRosterItems() {
        synchronized (rosterItems) {
            // The copy can be modified here, while Smack wraps it as unmodifiable.
            return new ArrayList<Item>(rosterItems);
        }
    }

    @Override
    public String getChildElementXML() {
        StringBuilder out = new StringBuilder("<query xmlns=\"" + NAMESPACE + "\">");
        for (Item item : getRosterItems()) {
            out.append(item.toXML());
        }
        return out.append("</query>").toString();
    }
}
