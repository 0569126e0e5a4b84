/*
 * Opens the edit screen for the tapped authorized user; the row position indexes the activity's
 * current adapter, so that adapter must be the one backing the list.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

import net.alnetro.linkus.sdk.bean.AuthedUser;

final class AuthMgrItemClickListener implements AdapterView.OnItemClickListener {
	final AuthMgrActivity activity;

	AuthMgrItemClickListener(AuthMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AuthedUser entity = activity.adapter.getItem(position);
		AuthMgrActivity.openEditAuthorize(activity, entity);

	}
}
