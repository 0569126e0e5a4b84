/*
 * Holds the views of one skin-choice row, found once when SkinChooseAdapter inflates it and kept
 * as that view's tag.
 */
package net.alnetro.qinyuan.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class SkinChooseHolder {
	
	public ImageView icon;

	public TextView nameText;

	public TextView versionText;

	public CheckBox checkBox;

	final SkinChooseAdapter adapter;
	
	public SkinChooseHolder(SkinChooseAdapter adapter) {
		this.adapter = adapter;
	}
}
