/*
 * Stores the switch state inverted as stealth mode: checking the switch turns stealth mode off,
 * and unchecking it turns stealth mode on.
 */
package net.alnetro.qinyuan.activity;

import android.widget.CompoundButton;

import net.alnetro.qinyuan.settings.SettingsStore;

final class GestureCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final GestureManageActivity activity;

	GestureCheckedListener(GestureManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingsStore.getInstance().setInStealthMode(!isChecked);
	}
}
