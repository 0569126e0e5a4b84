/*
 * Shows Wi-Fi hotspot names as device rows. For each name, it reads the number after the first
 * underscore as a type id and looks it up in the device types that SettingsStore held when the
 * adapter was built. It then shows that type's icon and name. Names that do not resolve are shown
 * as they are, with the default icon.
 */
package net.alnetro.qinyuan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.alnetro.linkus.helper.view.BaseListAdapter;
import net.alnetro.linkus.helper.view.ViewHolderHelper;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.qinyuan.view.avatar.ImageOptions;

public final class DeviceSsidAdapter extends BaseListAdapter<String> {

	private List<DeviceType> deviceTypes;
	
	public DeviceSsidAdapter(Context context, List<String> list) {
		super(context, list);
		// Read once here, so device types that SettingsStore gains later do not appear until a new
		// adapter is created.
		this.deviceTypes = SettingsStore.getInstance().getDeviceTypes();
	}

	@Override
	public final View getView(final int position, View storedView) {
		DeviceType deviceType = null;
		View view = null;
		if (storedView == null) {
			// A row is inflated only when no recycled view is passed in; otherwise the given view
			// is rebound.
			view = layoutInflater.inflate(R.layout.device_type_item, null);
		} else {
			view = storedView;
		}

		final String item = getItem(position);
		// Items look like "a_12" or "a_12_X". The second part is the type id, and the optional
		// third part is appended to the type's name, giving the name followed by "X".
		String[] parts = item.split("_");
		// A missing or non-numeric second part is caught, deviceType stays null, and the raw item
		// string is shown as the name.
		try {
			// indexOf compares with equals, so a stored type is found only if it equals this
			// DeviceType built from the id alone. For example, "a_12" matches only a stored type
			// that equals new DeviceType(12).
			DeviceType type = new DeviceType(Integer.valueOf(parts[1]));
			int index = deviceTypes.indexOf(type);
			if (index != -1) {
				deviceType = deviceTypes.get(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageView img = (ImageView) ViewHolderHelper.get(view, R.id.item_img);
		// A null or empty icon URL falls back to the default drawable.
		if (deviceType != null && deviceType.device_icon != null && !deviceType.device_icon.equals("")) {
			ImageLoader.getInstance().displayImage(deviceType.device_icon, img, ImageOptions.deviceIconOptions());
		} else {
			img.setImageResource(R.drawable.btn_default_normal);
		}
		
		TextView nameText = (TextView) ViewHolderHelper.get(view, R.id.device_name);
		// Caps the name at 1000 pixels wide on every bind, reused rows included.
		nameText.setMaxWidth(1000);
		String name = null;
		if (deviceType != null) {
			if (parts.length > 2) {
				name = deviceType.device_type_name + parts[2];
			} else {
				name = deviceType.device_type_name;
			}
		} else {
			// Without a resolved type, the whole item is shown unsplit. For example, "a_99_X" is
			// shown as "a_99_X" when no type 99 is found.
			name = item;
		}
		nameText.setText(name);
		
		View newText = ViewHolderHelper.get(view, R.id.new_text);
		// The "new" marker is always hidden in this list.
		newText.setVisibility(View.GONE);
		return view;
	}
}
