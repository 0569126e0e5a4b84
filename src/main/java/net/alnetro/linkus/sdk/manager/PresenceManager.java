/*
 * Small static helpers for reading and building presences.
 */
package net.alnetro.linkus.sdk.manager;

import net.alnetro.linkus.sdk.bean.RosterItem;

import org.jivesoftware.smack.packet.Presence;

/** Presence helpers. */
public final class PresenceManager {

	private PresenceManager() {
	}

	/** True when the item's last presence is "available". */
	public static boolean isAvailable(RosterItem item) {
		// Compares the stored presence type text with the enum name "available"; a null item
		// counts as unavailable.
		return item != null && Presence.Type.available.name().equals(item.presenceType);
	}

	public static Presence getAvailablePresence() {
		return new Presence(Presence.Type.available);
	}

	public static Presence getUnavailablePresence() {
		return new Presence(Presence.Type.unavailable);
	}
}
