/*
 * Backs an expandable device list. groupNames gives one header per group, and childItems gives the
 * devices under the group at the same index, so callers of setGroups and setChildItems must keep
 * both lists in step. Each child row shows the device's name and avatar plus one status label,
 * chosen in this order: online presence, HTTP device, local device, else offline. Group headers
 * count the first three conditions as online. The click and long-click listeners in this package
 * read childItems, context, selectable and popup directly.
 */
package net.alnetro.qinyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.activity.DevicesActivity;
import net.alnetro.qinyuan.activity.SelectGroupActivity;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.view.avatar.AvatarLoader;
import net.alnetro.qinyuan.view.popup.DeviceMenuPopup;

/** 设备列表适配器 */
public final class DevicesExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Indexed as childItems[group][child]; package-private so the row listeners can read it.
	 */
	ArrayList<ArrayList<RosterItemDB>> childItems = new ArrayList<ArrayList<RosterItemDB>>();// 子元素列表
	private ArrayList<String> groupNames = new ArrayList<String>();// 设备组列表
	private boolean groupMode;// 为真时不显示分组标题
	final Context context;
	private final LayoutInflater inflater;
	public AvatarLoader imageLoader;
	boolean selectable;// 是否可长按分组
	DeviceMenuPopup popup;// 弹出操作菜单

	/**
	 * The activity is the context for inflating and for the listeners, which cast it to
	 * BaseActivity; openSelectGroup casts it to DevicesActivity.
	 */
	public DevicesExpandableAdapter(Activity activity) {
		context = activity;
		imageLoader = AvatarLoader.getInstance();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Positions outside the lists throw IndexOutOfBoundsException from ArrayList.get.
	 */
	public final RosterItemDB getRosterItem(int groupPosition, int childPosition) {
		return (childItems.get(groupPosition)).get(childPosition);
	}

	/**
	 * Replaces the reference without notifying the list; the caller must do that for rows to
	 * update.
	 */
	public final void setChildItems(ArrayList<ArrayList<RosterItemDB>> allItems) {
		childItems = allItems;
	}

	/**
	 * select decides whether a long press may open the group menu.
	 */
	public final void setGroups(ArrayList<String> groups, boolean select) {
		selectable = select;
		groupNames = groups;
	}

	/**
	 * Starts SelectGroupActivity for a result with request code 26, passing the item under the
	 * extra key "item". Context must be a DevicesActivity or the cast throws.
	 */
	public final void openSelectGroup(RosterItemDB rosterItem) {
		Intent intent = new Intent(context, SelectGroupActivity.class);
		intent.putExtra("item", rosterItem);
		((DevicesActivity) context).startAnimatedActivityForResult(intent, 26);
	}

	public final void setGroupMode(boolean groupmode) {
		groupMode = groupmode;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getRosterItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just the child position; hasStableIds returns false, so the list does not hold
		// them across data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
		ChildViewHolder holder;
		// Views are looked up once per new row and kept in the tag; recycled rows reuse the
		// holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.devices_list_item, null);
			holder = new ChildViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			holder.onlineIcon = (ImageView) convertView.findViewById(R.id.online_icon);
			holder.localText = (TextView) convertView.findViewById(R.id.item_local);
			holder.onlineText = (TextView) convertView.findViewById(R.id.item_online);
			holder.offlineText =(TextView) convertView.findViewById(R.id.item_offline);
			holder.httpText = (TextView) convertView.findViewById(R.id.item_http);
			holder.maskIcon =(ImageView) convertView.findViewById(R.id.mask);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Listeners are replaced on every bind because a recycled view may have belonged to
		// another position.
		convertView.setOnClickListener(new ChildClickListener(this, groupPosition, childPosition));
		convertView.setOnLongClickListener(new ChildLongClickListener(this, groupPosition, childPosition));
		if ((childItems.get(groupPosition) != null) && (childItems.get(groupPosition).get(childPosition) != null)) {
			RosterItemDB rosterItem = (childItems.get(groupPosition)).get(childPosition);
			holder.nameText.setText(rosterItem.displayName);
			imageLoader.displayAvatar(rosterItem, holder.icon);
			// The branches are ordered, so available presence wins even for an HTTP or local
			// device. Each branch sets all five status views so a recycled row keeps no stale
			// label.
			if (PresenceManager.isAvailable(rosterItem)) {
				holder.onlineIcon.setVisibility(View.VISIBLE);
				holder.onlineText.setVisibility(View.VISIBLE);
				holder.offlineText.setVisibility(View.GONE);
				holder.localText.setVisibility(View.GONE);
				holder.httpText.setVisibility(View.GONE);
			}else if(rosterItem.isHTTPDevice()){
				// HTTP devices show the http label and hide the online dot while keeping its
				// space.
				holder.onlineIcon.setVisibility(View.INVISIBLE);
				holder.onlineText.setVisibility(View.GONE);
				holder.offlineText.setVisibility(View.GONE);
				holder.localText.setVisibility(View.GONE);
				holder.httpText.setVisibility(View.VISIBLE);
			}else if (ManagerFactory.getDeviceManager().isLocalDevice(rosterItem.LID) ){
				holder.onlineIcon.setVisibility(View.VISIBLE);
				holder.onlineText.setVisibility(View.GONE);
				holder.offlineText.setVisibility(View.GONE);
				holder.localText.setVisibility(View.VISIBLE);
				holder.httpText.setVisibility(View.GONE);
			} else {
				holder.onlineIcon.setVisibility(View.INVISIBLE);
				holder.onlineText.setVisibility(View.GONE);
				holder.offlineText.setVisibility(View.VISIBLE);
				holder.localText.setVisibility(View.GONE);
				holder.httpText.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group must have a non-null list here.
		return (childItems.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
		// In group mode a bare empty View stands in for the header, so no name, counts or expand
		// icon are shown.
		if (groupMode) {
			convertView = new View(context);
		} else {
			// Headers are inflated fresh on every call; convertView is not reused.
			convertView = inflater.inflate(R.layout.devices_list_group_item, null);
			TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
			groupName.setText(groupNames.get(groupPosition));
			TextView onlineNum = (TextView) convertView.findViewById(R.id.onlineNum);
			TextView allNum = (TextView) convertView.findViewById(R.id.allNum);
			if (childItems.get(groupPosition) != null) {
				allNum.setText(String.valueOf((childItems.get(groupPosition)).size()));
				// Example: a group with one available device, one local device, one HTTP device
				// and two others shows 3 online out of 5.
				int onlineCount = 0;
				for (RosterItemDB rosterItem : childItems.get(groupPosition)) {
					if (PresenceManager.isAvailable(rosterItem)) {
						onlineCount++;
					} else if (ManagerFactory.getDeviceManager().isLocalDevice(rosterItem.LID)) {
						onlineCount++;
					}else if(rosterItem.isHTTPDevice()){
						onlineCount++;
					}
				}
				onlineNum.setText(String.valueOf(onlineCount));
			}
			ImageView expandedView = (ImageView) convertView.findViewById(R.id.list_group_expanded_image);
			// The icon shows minus while the group is expanded and plus while it is collapsed.
			expandedView.setImageResource(isExpanded ? R.drawable.minus : R.drawable.plus);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns false; rows react through the listeners set in getChildView.
		return false;
	}
}
