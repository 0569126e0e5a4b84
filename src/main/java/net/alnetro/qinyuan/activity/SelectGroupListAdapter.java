/*
 * Adapter for the group picker. It reads the activity's groupNames and selectedIndex on every call
 * instead of keeping copies, so changes to either appear after notifyDataSetChanged. Rows use the
 * platform's single-choice layout.
 */
package net.alnetro.qinyuan.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Single-choice rows over activity.groupNames; the row at activity.selectedIndex is checked.
 */
final class SelectGroupListAdapter extends BaseAdapter {

	final SelectGroupActivity activity;

	SelectGroupListAdapter(SelectGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.groupNames.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.groupNames.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, since the group names carry no id of their own.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		// The cast relies on simple_list_item_single_choice having a CheckedTextView as its root
		// view. A recycled view is reused as it is.
		CheckedTextView nameView = (CheckedTextView) convertView;
		nameView.setText(activity.groupNames.get(position));
		// When selectedIndex is -1, no position matches, so every row is drawn unchecked.
		nameView.setChecked(position == activity.selectedIndex);
		return convertView;
	}
}
