package net.alnetro.qinyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.TestApplication;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.standin.cloud.Cloud;
import net.alnetro.standin.device.StandinDevice;

/** Home, the device list, groups, favourites, sync, the new-device profile and the device card, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeDevicesTest {

	final List<StandinDevice> standins = new ArrayList<StandinDevice>();
	ServiceController<CoreService> service;
	Cloud.User user;

	/** A new user logged in with CoreService running, owning a device per flag (true: online through a stand-in). */
	Cloud.Device[] ownDevices(boolean... online) throws Exception {
		Cloud cloud = TestApplication.cloud;
		user = AccountTest.newUser();
		service = Robolectric.buildService(CoreService.class).create();
		AccountTest.login(user.mobile, "test1234");
		Cloud.Device[] devices = new Cloud.Device[online.length];
		for (int i = 0; i < online.length; i++) {
			devices[i] = cloud.addDevice(4015);
			if (online[i]) {
				StandinDevice standin = new StandinDevice(cloud.xmppHost(), devices[i].jid(), 4015, devices[i].deviceid, devices[i].password);
				standins.add(standin);
				standin.start();
			}
			ManagerFactory.getDeviceManager().subscribeDevice(ManagerFactory.getDeviceManager().decodeDeviceInfo(devices[i].qrText()), true);
			String lid = devices[i].jid();
			assertNotNull(TestApplication.waitFor(10000, () -> RosterItemStore.findByUser(lid)));
		}
		return devices;
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		for (StandinDevice standin : standins) {
			standin.stop();
		}
		AccountTest.reset();
		ManagerFactory.getRosterManager().clearRosterItemCache();
	}

	/** The shown row of the device, or null. */
	static View row(ListView list, Cloud.Device device) {
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof RosterItemDB && ((RosterItemDB) item).LID.equals(device.jid())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static boolean shows(View row, int id, String text) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
	}

	@Test
	public void homeShowsTheDevicesWithLiveStatusAndTheMenuLeadsOn() throws Exception {
		Cloud.Device[] devices = ownDevices(true, false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.devices_list);
		Cloud.Device online = devices[0];
		Cloud.Device offline = devices[1];
		assertTrue(TestApplication.waitFor(10000, () -> row(list, online) != null && shows(row(list, online), R.id.item_online, "Online")
				&& shows(row(list, online), R.id.status_txt, AccountTest.str(R.string.working))));
		assertTrue(shows(row(list, offline), R.id.item_offline, AccountTest.str(R.string.offline)));

		// the device tells of a change: the row follows
		standins.get(0).changeParameter("Device.WaterPurifier.OriginalWaterPailStatus", "shortage");
		assertTrue(TestApplication.waitFor(10000, () -> shows(row(list, online), R.id.status_txt, AccountTest.str(R.string.shortage))));

		// the function menu: my devices, notifications
		home.findViewById(R.id.fun_btn).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_base_list);
		shadowOf(menu).performItemClick(0);
		assertNotNull(AccountTest.started(DevicesActivity.class));
		home.findViewById(R.id.fun_btn).performClick();
		shadowOf(menu).performItemClick(1);
		assertNotNull(AccountTest.started(NotifiActivity.class));
	}
}
