/*
 * A tap on a group row hides any open delete confirmations and opens the name dialog for that row.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

final class EditGroupItemClickListener implements AdapterView.OnItemClickListener {

	final EditGroupActivity activity;

	EditGroupItemClickListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.groupAdapter.hideDeleteButtons();
		// The dialog gets the position less one, so the row at position 1 opens the dialog for
		// index 0.
		activity.showGroupNameDialog(position - 1);
	}

}
