/*
 * Applies a device's config-changed report to the home screen. It matches each roster item whose
 * LID equals the sender's bare address, ignoring case, and acts only when the packet's inform
 * reason is ConfigChanged. For each match it copies the reported values into the item and posts a
 * UI refresh for it.
 */
package net.alnetro.qinyuan.activity;

import android.text.TextUtils;

import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.settings.AppConstants;

import org.jivesoftware.smack.util.StringUtils;

final class ConfigChangedListener implements SuccessListener {
	final HomeActivity activity;

	ConfigChangedListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object obj) {
		CwmprpcIQ packet = (CwmprpcIQ) obj;
		for (RosterItemDB item : activity.rosterItems) {
			if (item.LID.equalsIgnoreCase(StringUtils.parseBareAddress(packet.getFrom())) && packet.inform != null && packet.inform.reason == Inform.Reason.ConfigChanged) {
				// Only app-supported devices take the five values. Each field is overwritten only
				// when the reported string is non-empty, so absent or blank entries keep the old
				// value.
				if (item.isAppSupportDevice()) { // update device status when the app supports the device
					if (!TextUtils.isEmpty(packet.inform.configChangedList.get(AppConstants.powerProperty))) item.Power = packet.inform.configChangedList.get(AppConstants.powerProperty);

					if (!TextUtils.isEmpty(packet.inform.configChangedList.get(AppConstants.refrigerateProperty))) item.Refrigerate = packet.inform.configChangedList.get(AppConstants.refrigerateProperty);

					if (!TextUtils.isEmpty(packet.inform.configChangedList.get(AppConstants.treatedWaterTdsProperty))) item.TreatedWaterTDS = packet.inform.configChangedList.get(AppConstants.treatedWaterTdsProperty);

					if (!TextUtils.isEmpty(packet.inform.configChangedList.get(AppConstants.originalWaterPailStatusProperty))) item.OriginalWaterPailStatus = packet.inform.configChangedList.get(AppConstants.originalWaterPailStatusProperty);

					if (!TextUtils.isEmpty(packet.inform.configChangedList.get(AppConstants.wasteWaterPailStatusProperty))) item.WasteWaterPailStatus = packet.inform.configChangedList.get(AppConstants.wasteWaterPailStatusProperty);
				}
				// The refresh is posted for every matching item, supported or not, and carries the
				// same item object changed above.
				activity.runOnUiThread(new ConfigChangedUiUpdater(this, item));
			}
		}
	}
}
