/*
 * Shows a list of device roster items, each row with avatar, name, a connection badge and, for
 * app-supported devices, water status. getView draws each row through updateItemView and
 * updateStatusView. Later changes arrive through updateItem and updateItemDisplay, which repaint
 * only the matching on-screen row of the ListView set by setListView when they can. Each item's
 * status is fetched by starting a DeviceStatusTask, whose result comes back through
 * updateItemDisplay. DeviceStatusTask and ItemClickListener cast the context to AbstractActivity
 * and BaseActivity, so the context must be such an activity.
 */
package net.alnetro.qinyuan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import net.alnetro.linkus.helper.view.BaseListAdapter;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.view.avatar.AvatarLoader;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends BaseListAdapter<RosterItemDB> {

	/**
	 * Static logger, also used by DeviceStatusTask to log failed status requests.
	 */
	static LinkusLogger LOG = LinkusLogger.getLogger(DeviceListAdapter.class.getName());
	
	/**
	 * Stays null until setListView is called; while it is null, updateItem and updateItemDisplay
	 * do nothing.
	 */
	private ListView listView = null;
	
	/**
	 * Package-private so DeviceStatusTask and ItemClickListener can reach the hosting activity.
	 */
	final Context context;
	
	private Resources resources;
	
    private final LayoutInflater inflater;
	
	public AvatarLoader avatarLoader;
	
	public DeviceListAdapter(Context context, ArrayList<RosterItemDB> devices) {
		super(context, devices);
		this.context = context;
		this.resources = context.getResources();
		this.avatarLoader = AvatarLoader.getInstance();
		inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Shows the given list, which the adapter keeps by reference.
	 */
	public final void setRosterItems(ArrayList<RosterItemDB> rosterItems) {
		items = rosterItems;
		notifyDataSetChanged();
	}

	public final void removeItem(RosterItemDB item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * Starts a new DeviceStatusTask for the item; its result is applied through updateItemDisplay.
	 */
	public final void requestStatus(RosterItemDB item) {
		DeviceStatusTask task = new DeviceStatusTask(this, item);
		task.start();
	}
	
	public final void updateItem(RosterItemDB item) {
		if (listView == null || item == null) {
			return;
		}
		// An item not yet in the list is appended, the list is re-sorted by RosterItemDB's natural
		// order and fully redrawn, and then its status is requested; an item already present is
		// updated in place.
		int index = items.indexOf(item);
		if (index < 0) {
			items.add(item);
			Collections.sort(this.items);
			notifyDataSetChanged();
			DeviceStatusTask task = new DeviceStatusTask(this, item);
			task.start();
		} else {
			RosterItemDB old = items.get(index);
			// Only a changed display name is taken to move the item in the sorted order; any other
			// change keeps the row where it is. This is checked before copy, because copy
			// overwrites old's fields.
			boolean orderChanged = !old.displayName.equals(item.displayName);
			old.copy(item);
			if (orderChanged) {
				Collections.sort(this.items);
				notifyDataSetChanged();
			} else {
				// The ListView position is taken as the item index plus one, so index 0 is
				// position 1, and with first visible position 1 that row is child 0. Off-screen
				// rows are skipped and get the new data when getView next binds them.
				int position = index + 1;
				int first = listView.getFirstVisiblePosition();
				int last = listView.getLastVisiblePosition();
				if (position >= first && position <= last) {
					View view = listView.getChildAt(position - first);
					DeviceViewHolder holder = (DeviceViewHolder) view.getTag();
					updateItemView(holder, old);
				}
			}
		}
	}
	
	/**
	 * Starts one task per item, and nothing here waits for them to finish.
	 */
	public final void refreshAll() {
		for (RosterItemDB item : items) {
			new DeviceStatusTask(this, item).start();
		}
	}
	
	/**
	 * Uses the same lookup as updateItem, but only the status part of the row is repainted, and
	 * the item is never added or re-sorted.
	 */
	public final void updateItemDisplay(RosterItemDB item) {
		if (listView == null || item == null) {
			return;
		}
		int index = items.indexOf(item);
		RosterItemDB old = items.get(index);
		old.copy(item);
		int position = index + 1;
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		if (position >= first && position <= last) {
			View view = listView.getChildAt(position - first);
			DeviceViewHolder holder = (DeviceViewHolder) view.getTag();
			updateStatusView(holder, old);
		}
	}

	@Override
	public final View getView(final int position, View storedView) {
		DeviceViewHolder holder = null;
		View view = null;
		// An empty list yields no view.
		if (getCount() == 0) {
			return null;
		}
		// A fresh row is inflated and its views are cached in a DeviceViewHolder stored as the
		// view's tag; a recycled row reuses that holder.
		if (storedView == null) {
			view = inflater.inflate(R.layout.devices_list_item, null);
			holder = new DeviceViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.item_img);
			holder.nameText = (TextView) view.findViewById(R.id.item_name);
			holder.localIcon = (TextView) view.findViewById(R.id.item_local);
			holder.onlineText = (TextView) view.findViewById(R.id.item_online);
			holder.offlineText = (TextView) view.findViewById(R.id.item_offline);
			holder.httpText = (TextView) view.findViewById(R.id.item_http);
			holder.maskIcon = (ImageView) view.findViewById(R.id.mask);
			holder.tdsText = (TextView) view.findViewById(R.id.tds_txt);
			holder.statusText = (TextView) view.findViewById(R.id.status_txt);
			view.setTag(holder);
		} else {
			view = storedView;
			holder = (DeviceViewHolder) view.getTag();
		}
		
		RosterItemDB item = items.get(position);
		// A new listener is made on each bind with the current position, so a recycled row opens
		// the item it now shows.
		view.setOnClickListener(new ItemClickListener(this, position));
		updateItemView(holder, item);
		updateStatusView(holder, item);
		return view;
	}

	private void updateItemView(DeviceViewHolder holder, RosterItemDB item) {
		if (holder == null || item == null) {
			return;
		}
		
		holder.nameText.setText(item.displayName);
		avatarLoader.displayAvatar(item, holder.icon);
		
		// Badges are chosen in order: available presence first, then HTTP device, then local
		// device, else offline. Exactly one of the four is visible, and the offline case also
		// hides the status text.
		if (PresenceManager.isAvailable(item)) {
			holder.onlineText.setVisibility(View.VISIBLE);
			holder.offlineText.setVisibility(View.GONE);
			holder.localIcon.setVisibility(View.GONE);
			holder.httpText.setVisibility(View.GONE);
		} else if(item.isHTTPDevice()){
			holder.onlineText.setVisibility(View.GONE);
			holder.offlineText.setVisibility(View.GONE);
			holder.localIcon.setVisibility(View.GONE);
			holder.httpText.setVisibility(View.VISIBLE);
		} else if (ManagerFactory.getDeviceManager().isLocalDevice(item.LID)) {
			holder.onlineText.setVisibility(View.GONE);
			holder.offlineText.setVisibility(View.GONE);
			holder.localIcon.setVisibility(View.VISIBLE);
			holder.httpText.setVisibility(View.GONE);
		} else {
			holder.onlineText.setVisibility(View.GONE);
			holder.offlineText.setVisibility(View.VISIBLE);
			holder.localIcon.setVisibility(View.GONE);
			holder.httpText.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.INVISIBLE);
		}
	}
	
	private static void updateStatusView(DeviceViewHolder holder, RosterItemDB item) {
		if (holder == null) {
			return;
		}
		
		// Unavailable items hide the status text. For app-supported items, a missing or "off"
		// Power keeps the status space blank; otherwise the TDS line shows whenever a value is
		// present.
		if(!PresenceManager.isAvailable(item)) {
			holder.statusText.setVisibility(View.GONE);
		}else if(holder.statusText != null && item.isAppSupportDevice()) {
			if(TextUtils.isEmpty(item.Power) || item.Power.equalsIgnoreCase("off")) {
				holder.statusText.setVisibility(View.INVISIBLE);
			}else {
				if(TextUtils.isEmpty(item.TreatedWaterTDS)) {
					holder.tdsText.setVisibility(View.GONE);
				}else {
					holder.tdsText.setVisibility(View.VISIBLE);
					holder.tdsText.setText(holder.tdsText.getContext().getString(R.string.tds, item.TreatedWaterTDS));
				}
				// One status label is chosen by priority: water shortage, then full waste pail,
				// then refrigerating, then working when Power is "on". Warnings use the warning
				// background. For example, Power "on" with Refrigerate "on" shows the refrigerate
				// label, and any other Power value leaves the label blank.
				if(item.OriginalWaterPailStatus.equalsIgnoreCase("shortage")) {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText(R.string.shortage);
					holder.statusText.setTextColor(Color.WHITE);
					holder.statusText.setBackgroundResource(R.drawable.home_device_status_warning_bg);
				}else if(item.WasteWaterPailStatus.equalsIgnoreCase("full")) {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText(R.string.full);
					holder.statusText.setTextColor(Color.WHITE);
					holder.statusText.setBackgroundResource(R.drawable.home_device_status_warning_bg);
				}else if(item.Refrigerate.equalsIgnoreCase("on")) {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText(R.string.refrigerate);
					holder.statusText.setTextColor(Color.WHITE);
					holder.statusText.setBackgroundResource(R.drawable.home_device_status_normal_bg);
				}else if(item.Power.equalsIgnoreCase("on")) {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText(R.string.working);
					holder.statusText.setTextColor(Color.WHITE);
					holder.statusText.setBackgroundResource(R.drawable.home_device_status_normal_bg);
				}else {
					holder.statusText.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
