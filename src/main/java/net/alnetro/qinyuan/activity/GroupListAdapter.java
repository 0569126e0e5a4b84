/*
 * Adapter that shows the activity's groupNames, one row per name, with a two-step delete on each
 * row. The groupNames list is shared with GroupModifyTask, so any change to it needs
 * notifyDataSetChanged afterwards.
 */
package net.alnetro.qinyuan.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import net.alnetro.qinyuan.R;

public final class GroupListAdapter extends BaseAdapter {

	final EditGroupActivity activity;

	public GroupListAdapter(EditGroupActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * A position past the end gives null instead of throwing.
	 */
	private String getGroupName(int position) {
		if (activity.groupNames.size() > position) {
			return activity.groupNames.get(position);
		}

		return null;
	}

	public final void hideDeleteButtons() {
		// Only attached rows are visited, and each child index is the position less the first
		// visible one. For example, positions 5 to 8 map to children 0 to 3. Rows off screen are
		// reset later by getView.
		int firstVisibleItem = activity.groupList.getFirstVisiblePosition();
		int lastVisibleItem = activity.groupList.getLastVisiblePosition();

		for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
			View view = activity.groupList.getChildAt(i - firstVisibleItem);

			GroupViewHolder viewHolder = (GroupViewHolder) view.getTag();
			if (viewHolder != null) {
				viewHolder.confirmButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final int getCount() {
		return activity.groupNames.size();
	}

	@Override
	public final Object getItem(int position) {
		return getGroupName(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		GroupViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is given. Its holder is kept as the tag,
		// and the delete listener is bound once because it needs only the row's own confirm
		// button.
		if (null == itemView) {
			itemView = LayoutInflater.from(activity).inflate(R.layout.group_item, null);
			viewHolder = new GroupViewHolder(activity);
			viewHolder.nameView = (TextView) itemView.findViewById(R.id.group_name);
			viewHolder.deleteButton = (Button) itemView.findViewById(R.id.del_btn1);

			Button confirmButton = (Button) itemView.findViewById(R.id.del_btn2);
			viewHolder.confirmButton = (Button) itemView.findViewById(R.id.del_btn2);
			viewHolder.deleteButton.setOnClickListener(new GroupDeleteButtonClickListener(GroupListAdapter.this, confirmButton));
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) itemView.getTag();
		}

		// Bound on every call so that a recycled row deletes the group it currently shows
		viewHolder.confirmButton.setOnClickListener(new GroupDeleteClickListener(GroupListAdapter.this, position));

		// Rebinding hides the confirm button, so a recycled row never shows another row's open
		// confirmation.
		if (position < activity.groupNames.size()) {
			viewHolder.nameView.setText(getGroupName(position));
			viewHolder.confirmButton.setVisibility(View.GONE);
		}

		return itemView;
	}
}
