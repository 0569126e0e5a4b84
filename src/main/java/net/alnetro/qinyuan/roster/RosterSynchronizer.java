package net.alnetro.qinyuan.roster;

import java.util.HashSet;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

/**
 * Brings the stored roster in line with the server's after a connect: rows of devices that left
 * the roster while the app was offline are deleted. BLE and LAN devices stay, as the server does
 * not list them.
 */
public final class RosterSynchronizer {

	private static RosterSynchronizer instance;

	public static synchronized RosterSynchronizer getInstance() {
		if (instance == null) {
			instance = new RosterSynchronizer();
		}
		return instance;
	}

	public void removeStaleRosterItems() {
		HashSet<String> lids = new HashSet<String>();
		for (RosterItem item : ManagerFactory.getRosterManager().getAllRosterItem()) {
			lids.add(item.LID);
		}
		for (RosterItemDB item : RosterItemStore.getAllRosterItems()) {
			if (!lids.contains(item.LID) && !item.isBLEDevice()
					&& !ManagerFactory.getDeviceManager().isLocalDevice(item.LID)) {
				RosterItemStore.deleteByUser(item.LID);
			}
		}
	}
}
