/*
 * Caches one group row's name view, delete button and confirm button, so recycled rows skip the
 * view lookups.
 */
package net.alnetro.qinyuan.activity;

import android.widget.Button;
import android.widget.TextView;

public final class GroupViewHolder {

	public Button confirmButton;

	public Button deleteButton;

	public TextView nameView;

	final EditGroupActivity activity;
	
	public GroupViewHolder(EditGroupActivity activity) {
		this.activity = activity;
	}

}
