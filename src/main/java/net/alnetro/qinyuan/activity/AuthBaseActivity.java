/*
 * Base for screens that manage sharing of one device. It reads the device id from the "device_lid"
 * extra and loads the matching roster item. It then registers an AuthOwnerObserver on that item's
 * content URI, including its descendants, and unregisters it when the activity is destroyed.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentUris;
import android.os.Bundle;
import android.os.Handler;

import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.provider.AlnetroUris;

public class AuthBaseActivity extends BaseActivity {

	protected String deviceLid;

	protected RosterItemDB rosterItem;
	
	private AuthOwnerObserver ownerObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceLid = getIntent().getStringExtra("device_lid");
		// This must find a row, because the next statement reads rosterItem._id; a device_lid with
		// no roster entry fails with a NullPointerException.
		rosterItem = RosterItemStore.findByUser(deviceLid);

		ownerObserver = new AuthOwnerObserver(this, new Handler());
		getContentResolver().registerContentObserver(
				ContentUris.withAppendedId(AlnetroUris.CONTENT_ROSTER_ITEMS_ID,
						rosterItem._id), true, ownerObserver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// ownerObserver is set in onCreate, so the check matters only if onCreate stopped before
		// reaching that line.
		if (ownerObserver != null) {
			getContentResolver().unregisterContentObserver(ownerObserver);
		}
	}
	
	@Override
	public void onRetryLoading() {
	}

}
