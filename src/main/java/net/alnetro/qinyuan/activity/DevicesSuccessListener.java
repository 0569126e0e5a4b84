/*
 * Receives the roster group names from an SDK success callback and hands them to
 * DevicesActivity.onGroupsChanged.
 */
package net.alnetro.qinyuan.activity;

import java.util.HashSet;

import net.alnetro.linkus.sdk.listener.SuccessListener;

final class DevicesSuccessListener implements SuccessListener {
	final DevicesActivity activity;

	DevicesSuccessListener(DevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object object) {
		// The result must be a HashSet; any other type throws ClassCastException.
		HashSet<String> rosterGroups = (HashSet<String>) object;
		DevicesActivity.onGroupsChanged(activity, rosterGroups);
	}
}
