package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for Smack's Roster (forked Smack replacement): the entries of the last roster result and
 * pushes, and the contacts' presence. The cache lives as long as the connection object, across logins.
 */
public class Roster {

    private final XMPPConnection connection;
    private final Map<String, RosterEntry> entries = new LinkedHashMap<String, RosterEntry>();
    private final Map<String, Presence> presences = new LinkedHashMap<String, Presence>();
    private final List<RosterListener> listeners = new CopyOnWriteArrayList<RosterListener>();
    private boolean loaded;

    Roster(XMPPConnection connection) {
        this.connection = connection;
    }

    private static String key(String user) {
        return user == null ? null : StringUtils.parseBareAddress(user).toLowerCase(Locale.ROOT);
    }

    public void addRosterListener(RosterListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeRosterListener(RosterListener listener) {
        listeners.remove(listener);
    }

    public synchronized Collection<RosterEntry> getEntries() {
        return new ArrayList<RosterEntry>(entries.values());
    }

    public synchronized RosterEntry getEntry(String user) {
        return entries.get(key(user));
    }

    /** The contact's last presence, or an unavailable presence. */
    public synchronized Presence getPresence(String user) {
        Presence presence = presences.get(key(user));
        if (presence == null) {
            presence = new Presence(Presence.Type.unavailable);
            presence.setFrom(StringUtils.parseBareAddress(user));
        }
        return presence;
    }

    /** Asks the server for the whole roster again. */
    public void reload() throws XMPPException {
        if (!connection.isAuthenticated()) {
            throw new XMPPException("not logged in");
        }
        RosterPacket request = new RosterPacket();
        request.setType(org.jivesoftware.smack.packet.IQ.Type.GET);
        synchronized (this) {
            loaded = false;
        }
        connection.sendPacket(request);
    }

    /** Clears the cached entries and presences. */
    public synchronized void clearCache() {
        entries.clear();
        presences.clear();
        loaded = false;
    }

    synchronized boolean waitLoaded(long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!loaded && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return loaded;
    }

    /** Applies a roster result or push on the reader thread; listeners run later on the listener thread. */
    void handleRosterPacket(RosterPacket packet) {
        final List<String> added = new ArrayList<String>();
        final List<String> updated = new ArrayList<String>();
        final List<String> deleted = new ArrayList<String>();
        synchronized (this) {
            List<String> seen = new ArrayList<String>();
            for (RosterPacket.Item item : packet.getRosterItems()) {
                String user = key(item.getUser());
                seen.add(user);
                if (item.getItemType() == RosterPacket.ItemType.remove) {
                    if (entries.remove(user) != null) {
                        presences.remove(user);
                        deleted.add(item.getUser());
                    }
                } else if (entries.put(user, new RosterEntry(item)) == null) {
                    added.add(item.getUser());
                } else {
                    updated.add(item.getUser());
                }
            }
            if (packet.getType() == org.jivesoftware.smack.packet.IQ.Type.RESULT) {
                for (Iterator<Map.Entry<String, RosterEntry>> it = entries.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, RosterEntry> entry = it.next();
                    if (!seen.contains(entry.getKey())) {
                        it.remove();
                        presences.remove(entry.getKey());
                        deleted.add(entry.getValue().getUser());
                    }
                }
                loaded = true;
                notifyAll();
            }
        }
        connection.runListenerTask(new Runnable() {
            @Override
            public void run() {
                for (RosterListener listener : listeners) {
                    if (!added.isEmpty()) {
                        listener.entriesAdded(added);
                    }
                    if (!updated.isEmpty()) {
                        listener.entriesUpdated(updated);
                    }
                    if (!deleted.isEmpty()) {
                        listener.entriesDeleted(deleted);
                    }
                }
            }
        });
    }

    /**
     * Keeps one presence per bare address: an available presence from any resource replaces it and
     * an unavailable one from any resource removes it, whereas Smack tracks each resource and its
     * getPresence picks the best of them.
     */
    void handlePresence(final Presence presence) {
        if (presence.getType() != Presence.Type.available && presence.getType() != Presence.Type.unavailable) {
            return;
        }
        synchronized (this) {
            if (presence.getType() == Presence.Type.available) {
                presences.put(key(presence.getFrom()), presence);
            } else {
                presences.remove(key(presence.getFrom()));
            }
        }
        connection.runListenerTask(new Runnable() {
            @Override
            public void run() {
                for (RosterListener listener : listeners) {
                    listener.presenceChanged(presence);
                }
            }
        });
    }

    /** Every contact goes offline when the connection closes. */
    void clearPresences() {
        final List<Presence> gone = new ArrayList<Presence>();
        synchronized (this) {
            for (String user : presences.keySet()) {
                Presence presence = new Presence(Presence.Type.unavailable);
                presence.setFrom(user);
                gone.add(presence);
            }
            presences.clear();
        }
        for (Presence presence : gone) {
            handlePresence(presence);
        }
    }
}
