package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.packet.RosterPacket;

/**
 * Stand-in for Smack's RosterEntry (forked Smack replacement), with the fork's avatar, device type
 * and auth.
 */
public class RosterEntry {

    private final RosterPacket.Item item;

    RosterEntry(RosterPacket.Item item) {
        this.item = item;
    }

    public String getUser() {
        return item.getUser();
    }

    public String getName() {
        return item.getName();
    }

    public RosterPacket.ItemType getType() {
        return item.getItemType() == null ? RosterPacket.ItemType.none : item.getItemType();
    }

    public RosterPacket.ItemStatus getStatus() {
        return item.getItemStatus();
    }

    /**
     * Builds new group objects from the item's names on each call, unlike Smack, which returns the
     * roster's own group objects.
     */
    public Collection<RosterGroup> getGroups() {
        Collection<RosterGroup> groups = new ArrayList<RosterGroup>();
        for (String name : item.getGroupNames()) {
            groups.add(new RosterGroup(name));
        }
        return groups;
    }

    /** The avatar path. */
    public String getAvatar() {
        return item.getAvatar();
    }

    /** The device type, 0 for a user. */
    public int getDevicetype() {
        return item.getDevicetype();
    }

    /** The auth, or null. */
    public RosterPacket.Auth getAuth() {
        return item.getAuth();
    }
}
