/*
 * First step of deleting a group. Tapping a row's delete button hides the confirm button of every
 * visible row and then shows this row's own confirm button, so only one confirmation is open at a
 * time.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.Button;

final class GroupDeleteButtonClickListener implements View.OnClickListener {

	final GroupListAdapter adapter;

	private final Button button;

	GroupDeleteButtonClickListener(GroupListAdapter groupAdapter, Button confirmButton) {
		adapter = groupAdapter;
		button = confirmButton;
	}

	@Override
	public final void onClick(View v) {
		adapter.hideDeleteButtons();
		button.setVisibility(View.VISIBLE);
	}

}
