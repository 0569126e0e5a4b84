package net.alnetro.linkus.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RosterJobTest extends SdkTestBase {

	@Test
	public void devicesNamesGroupsPresenceAvatarsAndRemoval() throws Exception {
		final RosterManager roster = ManagerFactory.getRosterManager();
		final List<String> events = rosterEvents();
		Cloud.User user = newUser();
		Cloud.Device device = cloud().addDevice(4015);
		StandinDevice standin = standin(device, false);
		login(user);
		final String lid = device.jid();

		RosterItem item = add(device, true);
		assertEquals(4015, item.devicetype);
		assertTrue(item.isAuthOwner());
		assertTrue(waitFor(() -> available(lid)));
		assertTrue(waitFor(() -> events.contains("added " + lid)));

		// SaveDeviceTask: a name and a new group; NicknameUpdateTask: the alias
		roster.addGroupItem("Kitchen");
		item.name = "Purifier";
		item.groupNames.add("Kitchen");
		roster.updateRoster(item);
		// The event text is "updated LID name [groups]", so one event must carry both the new name
		// and the single Kitchen group.
		assertTrue(waitFor(() -> events.contains("updated " + lid + " Purifier [Kitchen]")));
		roster.updateName(lid, "Tap");
		assertTrue(waitFor(() -> "Tap".equals(roster.getRosterItem(lid).name)));
		// Renaming the group moves the device with it, and the group list then holds only the new
		// name.
		roster.modifyGroupItem("Kitchen", "Hall");
		assertTrue(waitFor(() -> roster.getRosterItem(lid).groupNames.contains("Hall")));
		assertEquals(Collections.singleton("Hall"), roster.listGroupItem());
		// Deleting the only group leaves the device in no group at all.
		roster.deleteGroupItem("Hall");
		assertTrue(waitFor(() -> roster.getRosterItem(lid).groupNames.isEmpty()));
		assertTrue(roster.listGroupItem().isEmpty());

		// the user's name and avatar, the device's avatar
		roster.updateName("Alice");
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		String avatar = roster.updateAvatar(RuntimeEnvironment.getApplication(), bitmap);
		assertEquals("Alice", roster.getUserInfo().nickname);
		assertEquals(user.mobile, roster.getUserInfo().mobile);
		assertEquals(avatar, roster.getUserInfo().avatarUrl);
		// The returned avatar URL must lie under the cloud's HTTP base, and the same URL must
		// appear in the user info.
		assertTrue(avatar.startsWith(cloud().httpBase()));
		String deviceAvatar = roster.updateAvatar(RuntimeEnvironment.getApplication(), lid, bitmap);
		assertTrue(waitFor(() -> deviceAvatar.equals(roster.getRosterItem(lid).avatarUrl)));

		standin.stop();
		assertTrue(waitFor(() -> events.contains("presence " + lid + " unavailable")));
		roster.removeRoster(lid);
		assertTrue(waitFor(() -> events.contains("removed " + lid)));
		assertNull(roster.getRosterItem(lid));
	}

	@Test
	public void addingAGroupKeepsTheDeviceOthers() throws Exception {
		final RosterManager roster = ManagerFactory.getRosterManager();
		Cloud.Device first = cloud().addDevice(4015), second = cloud().addDevice(4015);
		standin(first, false);
		standin(second, false);
		login(newUser());
		RosterItem item = add(first, true), other = add(second, true);
		item.name = "Purifier";
		item.groupNames.add("Kitchen");
		roster.updateRoster(item);
		assertTrue(waitFor(() -> roster.getRosterItem(first.jid()).groupNames.contains("Kitchen")));

		item.groupNames.add("Hall");
		roster.updateRoster(item);
		// Adding Hall to an item already in Kitchen must yield two groups, not replace Kitchen.
		assertTrue(waitFor(() -> roster.getRosterItem(first.jid()).groupNames.size() == 2));
		// several devices at once, of which only one gains a group
		item.groupNames.add("Porch");
		// The second item goes along unchanged, so only the first device gains Porch, and it keeps
		// its name.
		roster.updateRosters(new ArrayList<RosterItem>(Arrays.asList(item, other)));
		assertTrue(waitFor(() -> roster.getRosterItem(first.jid()).groupNames.size() == 3));
		assertEquals(new HashSet<String>(Arrays.asList("Kitchen", "Hall", "Porch")), roster.getRosterItem(first.jid()).groupNames);
		assertEquals("Purifier", roster.getRosterItem(first.jid()).name);
	}
}
