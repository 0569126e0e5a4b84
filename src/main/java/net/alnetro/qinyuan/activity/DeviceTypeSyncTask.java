/*
 * Fetches the device type list from the server and stores it in settings. On the first sync, when
 * no types were stored yet, it also recomputes every roster item's display name and spelling key
 * and writes them to the roster store.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.settings.SettingsStore;

/**
 *
 * 类描述：检查设备类型是否更新
 *
 */
public final class DeviceTypeSyncTask extends DataLoader {
	final HomeActivity activity;

	public DeviceTypeSyncTask(HomeActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private static Void syncDeviceTypes() {
		try {
			ArrayList<DeviceType> deviceTypes = ApiProvider.getDeviceApi().getDeviceTypes();
			// A null server list leaves the stored types untouched. A failed call is logged, and
			// the task still returns null.
			if (deviceTypes != null) {
				if (SettingsStore.getInstance().getDeviceTypes() == null) {
					SettingsStore.getInstance().setDeviceTypes(deviceTypes);
					// 更新设备名称
					Iterator<RosterItemDB> iterator = RosterItemStore.getAllRosterItems().iterator();
					while (iterator.hasNext()) {
						RosterItemDB db = iterator.next();
						db.setDisplayName();
						// Items with an empty LID get a recomputed name in memory but no database
						// update, since the LID keys the update.
						if (db != null && !TextUtils.isEmpty(db.LID)) {
							ContentValues values = new ContentValues();
							values.put("display_name", db.displayName);
							values.put("compare_spell", db.compareSpell);
							RosterItemStore.updateByUser(db.LID, values);
						}
					}
					return null;
				}
				SettingsStore.getInstance().setDeviceTypes(deviceTypes);
			}
		} catch (LinkusException exception) {
			HomeActivity.logger.e(exception);
		}
		return null;
	}

	@Override
	protected final Object loadData() {
		return syncDeviceTypes();
	}
}
