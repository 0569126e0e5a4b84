/*
 * Lists skins with icon, name and installed version, and checks the row whose skin_id equals the
 * stored skinId. setItemChecked and setSkinId change that selection, and getSkinId reads it back.
 */
package net.alnetro.qinyuan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.alnetro.linkus.helper.view.BaseListAdapter;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.view.avatar.ImageOptions;

public final class SkinChooseAdapter extends BaseListAdapter<SkinInfo> {

	private long skinId;

	public SkinChooseAdapter(Context context, List<SkinInfo> skins, long skin_id) {
		super(context, skins);
		this.skinId = skin_id;
	}

	@Override
	public final View getView(int position, View storedView) {
		SkinInfo skin = items.get(position);
		SkinChooseHolder holder = null;
		View view = null;
		// Each row is built once and its views are cached in a SkinChooseHolder tag; recycled rows
		// reuse them.
		if (storedView == null) {
			view = layoutInflater.inflate(R.layout.item_skin_choose, null);
			holder = new SkinChooseHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.item_img);
			holder.nameText = (TextView) view.findViewById(R.id.skin_name);
			holder.versionText = (TextView) view.findViewById(R.id.version_text);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			view = storedView;
			holder = (SkinChooseHolder) view.getTag();
		}

		ImageLoader.getInstance().displayImage(skin.skin_icon, holder.icon, ImageOptions.deviceIconOptions());
		holder.nameText.setText(skin.skin_name);
		holder.versionText.setText(context.getResources().getString(R.string.version) + skin.installedVersion);
		// Every bind resets the checkbox, so a recycled row never keeps another skin's check.
		if (skin.skin_id == skinId) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		return view;
	}

	public final void setSkinId(long skin_id) {
		this.skinId = skin_id;
	}

	public final void setItemChecked(boolean isChecked, View view, int position) {
		// Unchecking does not clear skinId, and only the given row's checkbox is set; other
		// visible rows keep their old check until getView binds them again.
		if (isChecked) {
			this.skinId = items.get(position).skin_id;
		}
		((SkinChooseHolder) view.getTag()).checkBox.setChecked(isChecked);
	}

	public final long getSkinId() {
		return skinId;
	}
}
