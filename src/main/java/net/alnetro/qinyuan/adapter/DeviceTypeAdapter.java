/*
 * Lists device types, each with an icon, a name and a "new" badge. The icon is loaded from
 * device_icon through Universal Image Loader when that string is non-empty; otherwise a built-in
 * drawable is shown. The badge shows when the type's device_type key is in the newTypes set given
 * to the constructor.
 */
package net.alnetro.qinyuan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;

import net.alnetro.linkus.helper.view.BaseListAdapter;
import net.alnetro.linkus.helper.view.ViewHolder;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.view.avatar.ImageOptions;

/** 设备类型列表适配器 */
public final class DeviceTypeAdapter extends BaseListAdapter<DeviceType> {
	/**
	 * Kept by reference, so changes the caller makes to the set show on the next redraw.
	 */
	private HashSet<String> newTypes;

	public DeviceTypeAdapter(Context context, List<DeviceType> deviceTypes, HashSet<String> newTypes) {
		super(context, deviceTypes);
		this.newTypes = newTypes;
	}

	@Override
	public final View getItemView(int position, View convertView) {
		// Inflate only when the list gives no recycled view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.device_type_item, null);
		}
		DeviceType deviceType = getItem(position);
		ImageView deviceImg = (ImageView) ViewHolder.get(convertView, R.id.item_img);
		// A null or empty icon string falls back to the built-in drawable without starting a load.
		if (deviceType.device_icon != null && !deviceType.device_icon.equals("")) {
			ImageLoader.getInstance().displayImage(deviceType.device_icon, deviceImg, ImageOptions.deviceIconOptions());
		} else {
			deviceImg.setImageResource(R.drawable.btn_default_normal);
		}
		TextView nametv = (TextView) ViewHolder.get(convertView, R.id.device_name);
		nametv.setText(deviceType.device_type_name);
		// Both branches set visibility because a recycled row keeps the previous badge state.
		if (newTypes.contains(deviceType.device_type)) {
			ViewHolder.get(convertView, R.id.new_text).setVisibility(View.VISIBLE);
		} else {
			ViewHolder.get(convertView, R.id.new_text).setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Returns the same set the adapter reads, not a copy.
	 */
	public final HashSet<String> getNewTypes() {
		return newTypes;
	}
}
