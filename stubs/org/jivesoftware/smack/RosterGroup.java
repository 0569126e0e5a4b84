package org.jivesoftware.smack;

/**
 * Stand-in for Smack's RosterGroup (forked Smack replacement).
 */
public class RosterGroup {

    private final String name;

    /**
     * Holds only a name here; Smack's RosterGroup also lists its entries and can rename the group.
     */
    RosterGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
