/*
 * Shows alarm and authorization messages in a list, one row per AlarmInfo, and marks each drawn
 * row as read in the content provider. getItemView picks a row's look by alarm type. For ALARM it
 * looks the device up in the roster list first, then among the device manager's subscribed local
 * devices, and otherwise falls back to the bare jid, attaching the matching click listener. Those
 * listeners call back into the adapter (openAuthAccept, notifyDataSetChanged) or into its activity
 * field. rosterItems must be non-null whenever an ALARM row is drawn.
 */
package net.alnetro.qinyuan.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.alnetro.linkus.helper.DateUtil;
import net.alnetro.linkus.helper.view.BaseListAdapter;
import net.alnetro.linkus.helper.view.ViewHolder;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.activity.AuthAcceptActivity;
import net.alnetro.qinyuan.activity.BaseActivity;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.view.avatar.AvatarLoader;

import org.jivesoftware.smack.util.StringUtils;

/** 报警消息适配器 */
public final class AlarmInfoAdapter extends BaseListAdapter<AlarmInfo> {
	/**
	 * Public so listeners in this package can open device screens; it is the same object the
	 * constructor stores as context.
	 */
	public BaseActivity activity;
	/**
	 * Roster that ALARM rows are matched against. Matching uses indexOf with an item built from
	 * only the device jid, so it depends on RosterItemDB.equals.
	 */
	public ArrayList<RosterItemDB> rosterItems;
	public AvatarLoader avatarLoader;

	public AlarmInfoAdapter(BaseActivity ctx, ArrayList<RosterItemDB> rosterItems, ArrayList<AlarmInfo> alarmInfoList) {
		super(ctx, alarmInfoList);
		this.context = ctx;
		activity = ctx;
		avatarLoader = AvatarLoader.getInstance();
		this.rosterItems = rosterItems;
	}

	/**
	 * Only replaces the reference; nothing is redrawn here, so the caller must notify the adapter
	 * before rows use the new list.
	 */
	public final void setRosterItems(ArrayList<RosterItemDB> items) {
		rosterItems = items;
	}

	@Override
	public final View getItemView(int position, View convertView) {
		// Inflate only when the list gives no recycled view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notifi, null);
		}
		AlarmInfo alarmInfo = getItem(position);
		ImageView iconView = (ImageView) ViewHolder.get(convertView, R.id.item_img);

		View dateLayout = ViewHolder.get(convertView, R.id.date_layout);
		// A date header shows on the first row and wherever the date differs from the previous
		// row's. One day's alarms must be adjacent in the list to share a header.
		if ((position == 0) || !DateUtil.formatDate(alarmInfo.time).equals(DateUtil.formatDate(getItem(position - 1).time))) {
			dateLayout.setVisibility(View.VISIBLE);
			TextView dateView = (TextView) ViewHolder.get(convertView, R.id.message_date);
			dateView.setText(DateUtil.formatDate(alarmInfo.time));
		} else {
			dateLayout.setVisibility(View.GONE);
		}
		TextView timeView = (TextView) ViewHolder.get(convertView, R.id.message_time);
		timeView.setText(DateUtil.formatTime(alarmInfo.time));

		TextView textView = (TextView) ViewHolder.get(convertView, R.id.message_text);
		textView.setText(alarmInfo.text);

		TextView nameView = (TextView) ViewHolder.get(convertView, R.id.message_name);

		ImageView readedIcon = (ImageView) ViewHolder.get(convertView, R.id.readed_icon);
		if (alarmInfo.type == AlarmInfo.Type.ALARM) {
			RosterItemDB rosterItem = new RosterItemDB(alarmInfo.device_jid);
			// indexOf gives -1 when no roster entry equals the probe item.
			int index = rosterItems.indexOf(rosterItem);
			textView.setEnabled(true);
			if (index != -1) {
				RosterItemDB item = rosterItems.get(index);
				nameView.setText(item.displayName);
				avatarLoader.displayAvatar(item, iconView);
				textView.setOnClickListener(new NotifiActivityClickListener(this, item, alarmInfo, readedIcon));
			} else if (ManagerFactory.getDeviceManager().isLocalDeviceSubscribed(alarmInfo.device_jid)) {
				RosterItemDB item = new RosterItemDB(ManagerFactory.getDeviceManager().getLocalDeviceRoster(alarmInfo.device_jid));
				item.initForLocalDevice();
				avatarLoader.displayAvatar(item, iconView);
				nameView.setText(item.displayName);
				textView.setOnClickListener(new NotifiDeviceClickListener(this, item, alarmInfo, readedIcon));
			} else {
				// Unknown device: the avatar loader gets devicetype -1, and the name is the jid's
				// part before '@' via Smack's StringUtils.parseName, e.g. "abc@host/res" gives
				// "abc".
				RosterItemDB rosterItemDB = new RosterItemDB(alarmInfo.device_jid);
				rosterItemDB.devicetype = -1;
				avatarLoader.displayAvatar(rosterItemDB, iconView);
				nameView.setText(StringUtils.parseName(alarmInfo.device_jid));
				textView.setOnClickListener(new AlarmNotifyClickListener(this, alarmInfo, readedIcon));
			}
		} else if (alarmInfo.type == AlarmInfo.Type.AUTH_INVITE) {
			iconView.setImageResource(R.drawable.ic_authorize);
			nameView.setText(alarmInfo.invite_nickname);
			textView.setEnabled(true);
			textView.setOnClickListener(new AlarmAcceptClickListener(this, alarmInfo, readedIcon));
		} else if (alarmInfo.type == AlarmInfo.Type.AUTH_CANCEL) {
			iconView.setImageResource(R.drawable.ic_authorize);
			textView.setOnClickListener(null);
			nameView.setText(alarmInfo.invite_nickname);
		} else {
			// Any other type is shown disabled, with no listener and the raw device jid as its
			// name.
			textView.setOnClickListener(null);
			textView.setEnabled(false);
			iconView.setImageResource(R.drawable.btn_default_normal);
			nameView.setText(alarmInfo.device_jid);
		}
		// Visibility is set both ways because a recycled view may still carry the previous row's
		// state.
		if (alarmInfo.read) {
			readedIcon.setVisibility(View.INVISIBLE);
		} else {
			readedIcon.setVisibility(View.VISIBLE);
		}
		if (!alarmInfo.read) {
			// 标记为已读
			// The update is written by row _id and then mirrored in memory, so later redraws skip
			// it.
			long id = alarmInfo._id;
			ContentResolver contentResolver = LinkusApplication.getInstance().getContentResolver();
			Uri uri = ContentUris.withAppendedId(AlnetroUris.CONTENT_ALARM_INFO, id);
			ContentValues values = new ContentValues();
			// Only the read column is written; the id-appended uri targets one row, so no
			// selection is passed.
			values.put("read", Boolean.valueOf(true));
			contentResolver.update(uri, values, null, null);
			alarmInfo.read = true;
		}
		return convertView;
	}


	/**
	 * Passes only the row id under alarm_info_id, not the AlarmInfo itself, and starts the screen
	 * through the activity's animated start.
	 */
	protected final void openAuthAccept(AlarmInfo info) {
		Intent intent = new Intent(activity, AuthAcceptActivity.class);
		intent.putExtra("alarm_info_id", info._id);
		activity.startAnimatedActivity(intent);
	}
}
